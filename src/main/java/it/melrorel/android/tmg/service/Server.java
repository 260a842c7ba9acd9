package it.melrorel.android.tmg.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import static it.melrorel.android.tmg.utility.LogCat.LOGD;

/**
 * The app's feed server. Its address and access token are settings (the system properties
 * tmg.server and tmg.access_token), since the readers run without a Context. Feeds are JSON
 * arrays whose keys are the model fields without their "m" prefix, with dates as
 * yyyy-MM-dd'T'HH:mm:ss.
 */
public class Server {

    public static final String DEFAULT_ADDRESS = "https://newsapp.example/";

    private static final String LOG_TAG = "Server";

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setFieldNamingStrategy(f -> f.getName().matches("m[A-Z].*")
                    ? Character.toLowerCase(f.getName().charAt(1)) + f.getName().substring(2)
                    : f.getName())
            .create();

    public static String getAddress() {
        return System.getProperty("tmg.server", DEFAULT_ADDRESS);
    }

    public static String getAccessToken() {
        return System.getProperty("tmg.access_token", "");
    }

    /**
     * Reads the feed at the given path. A feed that can't be read gives an empty list.
     */
    static <T> ArrayList<T> read(String path, Class<T[]> type) {
        try (Reader reader = new InputStreamReader(new URL(getAddress() + path).openStream(),
                StandardCharsets.UTF_8)) {
            T[] items = GSON.fromJson(reader, type);
            return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
        } catch (Exception e) {
            LOGD(LOG_TAG, "Feed " + path + " not read: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Posts a JSON body to the given path.
     * @return true if the server took it (HTTP 2xx)
     */
    public static boolean post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getAddress() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (Exception e) {
            LOGD(LOG_TAG, "Post to " + path + " failed: " + e);
            return false;
        }
    }
}

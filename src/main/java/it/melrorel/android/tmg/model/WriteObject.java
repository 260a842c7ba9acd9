package it.melrorel.android.tmg.model;

import com.google.gson.Gson;

/**
 * Oggetto con il dispositivo e l'access token,
 * serializzabile in json.
 */
public class WriteObject {

    /**
     * Gson names the JSON keys after these fields, so renaming device or access_token changes the
     * output.
     */
    DeviceReg device;
    String access_token;

    public WriteObject(DeviceReg device, String access_token) {
        this.device = device;
        this.access_token = access_token;
    }

    /**
     * serializza l'oggetto in una stringa json
     */
    public String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }
}

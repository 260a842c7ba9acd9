/*
 * Base class for the app's Robolectric tests. Before each test, setUpServer rewrites every feed
 * file and empties the record of posted bodies. It also points Server at the local server and
 * resets DatabaseHelper's static fields and the special-dialog flag. Tests then open screens with
 * start or follow, let work settle with idle, and inspect lists and popup menus through the
 * find-based helpers.
 */
package it.melrorel.android.tmg;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import feedserver.FeedServer;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.utility.PrefUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the feed server stand-in once on a free local port, writes the feeds every test reads,
 * points the app at it and clears the app's feed cache. AsyncTasks run their background part at
 * once on the calling thread; their results arrive when the main looper runs.
 */
public abstract class AppTest {

    /**
     * Ids of two items in the notifications feed. The second carries its own link,
     * NOTIFICATION_2_PDF, instead of the one item builds from the id.
     */
    static final String NOTIFICATION_1 = "3f8e1c52-6a1b-4d2e-9a67-0c5b7a9e1d01";
    static final String NOTIFICATION_2 = "avviso-2";
    static final String NOTIFICATION_2_PDF = "https://newsapp.example/circolare-2.pdf";

    /** Runs the AsyncTasks' background parts one after the other, as Android's default does. */
    static final ThreadPoolExecutor BACKGROUND =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * Kept across tests in the same JVM, so the server and its directory are created only by the
     * first test.
     */
    static FeedServer server;
    static Path data;

    @Before
    public void setUpServer() throws Exception {
        if (server == null) {
            data = Files.createTempDirectory("feeds");
            server = new FeedServer(0, data, data.resolve("received"));
        }
        // Deletes what earlier tests posted, so received sees only this test's posts.
        for (Path p : Files.list(data.resolve("received")).toArray(Path[]::new))
            Files.delete(p);
        // Feeds are rewritten before every test, so a test that changes one does not affect the
        // next.
        write("news.json", list(
                item("n1", "Legge di bilancio", "2026-12-10", 0),
                item("n2", "Acconto IVA di dicembre", "2026-12-08", 0),
                item("n3", "Bonus edilizi", "2026-12-05", 0),
                item("n4", "Fattura elettronica", "2026-12-01", 0)));
        write("monographs.json", list(
                item("m1", "Regime forfettario", "2026-12-09", 1),
                item("m2", "IVA per cassa", "2026-12-02", 1),
                item("m3", "Successioni", "2026-11-20", 1),
                item("m4", "Locazioni brevi", "2026-11-10", 1)));
        write("telematico.json", list(
                item("t1", "Entratel aggiornato", "2026-12-07", 5),
                item("t2", "Liquidazioni IVA periodiche", "2026-12-03", 5),
                item("t3", "Cassetto fiscale", "2026-11-25", 5),
                item("t4", "F24 web", "2026-11-15", 5)));
        write("notifications.json", list(
                item(NOTIFICATION_1, "Scadenza IVA", "2026-12-06", 3),
                item(NOTIFICATION_2, "Studio chiuso", NOTIFICATION_2_PDF, "2026-12-04", 3),
                item("s1", "Speciale dichiarazioni", "2026-12-11", 4)));
        write("aboutus.json", "[{\"id\":\"p1\",\"name\":\"Maria Rossi\",\"description\":\"<p>Socia <b>fondatrice</b></p>\","
                + "\"imageLink\":\"{server}photo.png\",\"contacts\":[{\"type\":1,\"contact\":\"maria@studio.example\",\"subtitle\":\"Email\"},"
                + "{\"type\":0,\"contact\":\"+39 040 1\",\"subtitle\":\"Ufficio\"}]},"
                + "{\"id\":\"p2\",\"name\":\"Anna Bianchi\",\"description\":\"Revisore\",\"contacts\":[{\"type\":0,\"contact\":\"+39 040 2\"}]}]");
        write("offices.json", "[{\"id\":\"o1\",\"title\":\"Trieste\",\"address\":\"Via Roma 1\",\"sort\":2,"
                + "\"officeContacts\":[{\"type\":0,\"contact\":\"+39 040 100\",\"subtitle\":\"Centralino\"}],"
                + "\"represents\":[{\"id\":\"r1\",\"name\":\"Maria Rossi\",\"contacts\":[{\"type\":1,\"contact\":\"maria@studio.example\"}]}],"
                + "\"workers\":[{\"id\":\"w1\",\"name\":\"Luca Neri\",\"contacts\":[{\"type\":0,\"contact\":\"+39 040 101\"}]}],"
                + "\"departments\":[{\"id\":\"d1\",\"title\":\"Ufficio paghe\",\"represents\":[{\"id\":\"r2\",\"name\":\"Giovanni Verdi\",\"contacts\":[]}]}]},"
                + "{\"id\":\"o2\",\"title\":\"Grado\",\"sort\":1,\"represents\":[{\"id\":\"r3\",\"name\":\"Anna Bianchi\",\"contacts\":[]}]}]");
        // Server.getAddress reads this property, so every read and post the app makes goes to the
        // local server.
        System.setProperty("tmg.server", server.getAddress());
        // Sets every static field of DatabaseHelper to null, so nothing it held carries over from
        // an earlier test.
        for (Field f : DatabaseHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        PrefUtils.setSpecialDialogDisplayed(false);
        // AsyncTask background parts go to BACKGROUND, whose single thread runs them in submission
        // order.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
    }

    static String item(String id, String title, String day, int type) {
        return item(id, title, "https://newsapp.example/" + id, day, type);
    }

    static String item(String id, String title, String url, String day, int type) {
        // Builds one feed object with the keys Server's naming strategy expects and a date in its
        // yyyy-MM-dd'T'HH:mm:ss format, with the time fixed at 10:00. Values go in unescaped, so
        // they must contain no double quote or backslash.
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"url\":\"" + url
                + "\",\"description\":\"<p>Testo: " + title + "</p>\",\"date\":\"" + day + "T10:00:00\",\"type\":" + type + "}";
    }

    static String list(String... items) {
        return "[" + String.join(",", items) + "]";
    }

    static void write(String name, String content) throws IOException {
        Files.write(data.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The lines the stand-in received at that endpoint. */
    static List<String> received(String endpoint) throws IOException {
        // One file per endpoint; a missing file means nothing was posted there, which gives an
        // empty list.
        Path file = data.resolve("received").resolve(endpoint + ".jsonl");
        return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
    }

    /** Runs the main looper until it and the background tasks have nothing left to do. */
    static void idle() {
        // Each round advances the main looper by 500 ms, then waits for the background thread,
        // whose results post back to the looper. A round returns only if it ends with the looper
        // idle. After 400 rounds, or 200 simulated seconds, it returns without failing.
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            waitForBackground();
            if (shadowOf(getMainLooper()).isIdle())
                return;
        }
    }

    /** Waits for the background tasks without running the main looper. */
    static void waitForBackground() {
        try {
            // While the executor reports fewer completed tasks than submitted ones, this polls
            // every 5 ms.
            while (BACKGROUND.getCompletedTaskCount() < BACKGROUND.getTaskCount())
                Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        intent.setClassName("it.melrorel.android.tmg", activity.getName());
        // setup takes the activity through creation, start and resume, and idle then lets its
        // loading finish.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the activity that the given one asked for last. */
    static Activity follow(Activity from) {
        // Robolectric records the intents passed to startActivity. This takes one from that record
        // and starts the activity its component names, passing the intent itself so action and
        // extras come along.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: the root first, then each child's subtree in child order, so get(0) is the
        // first match from the top.
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The list shown on the screen, on a pager's current page if the screen has one. */
    static RecyclerView shownList(Activity activity) {
        // get(0) throws IndexOutOfBoundsException when no RecyclerView is found.
        View root = activity.findViewById(R.id.view_pager) != null
                ? currentPage(activity) : activity.getWindow().getDecorView();
        return find(root, RecyclerView.class).get(0);
    }

    /** The view of the pager's current page. */
    static View currentPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // For a FragmentStatePagerAdapter, instantiateItem returns the fragment already made for
        // that position, so this is the page on screen. Its view is null if the fragment has not
        // created one yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static String title(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.nri_title)).getText().toString();
    }

    /** Ids of the items the last popup menu shows. */
    static List<Integer> popupItems() {
        ListView list = find(latestPopup().getContentView(), ListView.class).get(0);
        List<Integer> ids = new ArrayList<>();
        // Ids in the order the menu lists them, read from the first ListView in the popup.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    static void clickPopupItem(int id) {
        ListView list = find(latestPopup().getContentView(), ListView.class).get(0);
        // Looks the id up again, so the position matches the current menu order.
        int position = popupItems().indexOf(id);
        if (position < 0)
            fail("popup item not shown");
        // Clicks with no view and id 0, then idles so whatever the click starts can finish.
        list.performItemClick(null, position, 0);
        idle();
    }

    private static PopupWindow latestPopup() {
        // Robolectric's record of the most recent popup window; if no popup was shown, the test
        // fails.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        return popup;
    }
}

/*
 * Checks push handling: the device id is stored only once a registration POST reached the server,
 * a push broadcast reloads notifications and shows the new special's dialog, and a reload that
 * ends after the screen has finished shows no dialog. The server address and access token reach
 * the app through system properties.
 */
package it.melrorel.android.tmg;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.ui.SpecialContentDialog;
import it.melrorel.android.tmg.utility.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    @Test
    public void firstStartRegistersTheDeviceAndStoresTheIdOnceTheServerTookIt() throws Exception {
        // A closed address makes the first registration fail, so no id may be stored.
        System.setProperty("tmg.server", CrashTest.closedAddress());
        start(NewsOverviewActivity.class);
        assertNull(PrefUtils.getGcmId(RuntimeEnvironment.getApplication()));

        System.setProperty("tmg.server", server.getAddress());
        // The token is set only around the second start; finally clears it so later tests don't
        // send it.
        System.setProperty("tmg.access_token", "chiave-di-prova");
        try {
            start(NewsOverviewActivity.class);
        } finally {
            System.clearProperty("tmg.access_token");
        }
        String token = FirebaseInstanceId.getInstance().getToken();
        List<String> posted = received("device");
        // Exactly one POST was recorded, because the first attempt reached no server.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"token\":\"" + token + "\""));
        assertTrue(posted.get(0), posted.get(0).contains("\"notifications\":true"));
        assertTrue(posted.get(0), posted.get(0).contains("\"access_token\":\"chiave-di-prova\""));
        // The stored id is the same token the registration sent.
        assertEquals(token, PrefUtils.getGcmId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pushReloadsNotificationsAndShowsTheNewSpecial() throws Exception {
        DatabaseHelper.getAllNotifications();
        // Marking the special as visited keeps the start from showing a dialog, which the next
        // assertion confirms.
        PrefUtils.markSpecialContentVisited(RuntimeEnvironment.getApplication());
        start(NewsOverviewActivity.class);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The new feed has a special not seen before plus the first notification again.
        write("notifications.json", list(item("s2", "Speciale bilanci", "2026-12-15", 4),
                item(NOTIFICATION_1, "Scadenza IVA", "2026-12-06", 3)));
        // The broadcast uses the Firebase Cloud Messaging receive action, as a push would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        idle();
        assertEquals(1, DatabaseHelper.getNotifications().size());
        SpecialContentDialog dialog = (SpecialContentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Speciale bilanci", ((TextView) dialog.findViewById(R.id.dsc_title)).getText().toString());
    }

    @Test
    public void pushReloadEndingAfterTheScreenClosedShowsNoDialog() throws Exception {
        DatabaseHelper.getAllNotifications();
        PrefUtils.markSpecialContentVisited(RuntimeEnvironment.getApplication());
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        write("notifications.json", list(item("s2", "Speciale bilanci", "2026-12-15", 4)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // The screen finishes before idle() lets the reload end, so its result arrives after the
        // screen closed; the database is still updated but no dialog appears.
        activity.finish();
        idle();
        assertEquals(1, DatabaseHelper.getAllNotifications().size());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}

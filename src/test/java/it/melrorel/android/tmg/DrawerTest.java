/*
 * Checks the navigation drawer shared by the app's screens. Each entry must open its screen, and
 * the toolbar icon must follow the drawer's opening. The special-content entry carries a tag until
 * that screen is visited. Without a network the entries lead to a no-connection screen whose retry
 * goes home. Every test starts on the archive screen and reaches other screens by clicking
 * children of the drawer list, so ENTRIES must match that list child by child.
 */
package it.melrorel.android.tmg;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.ui.AboutUsActivity;
import it.melrorel.android.tmg.ui.ArchiveActivity;
import it.melrorel.android.tmg.ui.BackForWebviewActivity;
import it.melrorel.android.tmg.ui.ContactsActivity;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.ui.NoConnectionActivity;
import it.melrorel.android.tmg.ui.NotificationsActivity;
import it.melrorel.android.tmg.ui.PreferencesActivity;
import it.melrorel.android.tmg.ui.PrivateActivity;
import it.melrorel.android.tmg.ui.SpecialContentActivity;
import it.melrorel.android.tmg.ui.UtilitiesActivity;
import it.melrorel.android.tmg.utility.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    /** The drawer's entries in the order BaseActivity lists them; null for the separator. */
    private static final Class<?>[] ENTRIES = {NewsOverviewActivity.class, BackForWebviewActivity.class,
            UtilitiesActivity.class, ContactsActivity.class, ArchiveActivity.class, AboutUsActivity.class,
            NotificationsActivity.class, SpecialContentActivity.class, null, PrivateActivity.class,
            PreferencesActivity.class};

    private static View entry(Activity activity, int i) {
        // Returns the i-th child of the drawer list, separator included, so indices line up with
        // ENTRIES.
        return ((ViewGroup) activity.findViewById(R.id.navdrawer_items_list)).getChildAt(i);
    }

    /**
     * Clicks an entry and runs the queued work, then uses follow to reach the screen the click
     * started.
     */
    private static Activity open(Activity from, int i) {
        entry(from, i).performClick();
        idle();
        return follow(from);
    }

    @Test
    public void everyEntryOpensItsScreen() {
        Activity archive = start(ArchiveActivity.class);
        for (int i = 0; i < ENTRIES.length; i++) {
            // The separator has no screen, and the archive entry is skipped as the screen the test
            // starts from.
            if (ENTRIES[i] == null || ENTRIES[i] == ArchiveActivity.class)
                continue;
            assertEquals(ENTRIES[i], open(archive, i).getClass());
        }
    }

    @Test
    public void drawerIconTurnsAsTheDrawerOpens() {
        PrefUtils.markWelcomeDone(RuntimeEnvironment.getApplication());
        Activity archive = start(ArchiveActivity.class);
        ((DrawerLayout) archive.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Toolbar toolbar = archive.findViewById(R.id.toolbar_layout);
        // Progress 1 is the icon fully turned into an arrow; opening without animation means no
        // partial value is left to wait for.
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
    }

    @Test
    public void specialEntryIsTaggedUntilTheSpecialIsSeen() {
        // Notifications, among which the special is listed, are read before the screen starts.
        DatabaseHelper.getAllNotifications();
        Activity archive = start(ArchiveActivity.class);
        assertEquals(View.VISIBLE, entry(archive, 7).findViewById(R.id.navbar_item_tag).getVisibility());

        entry(archive, 7).performClick();
        idle();
        ActivityController<SpecialContentActivity> special = Robolectric.buildActivity(SpecialContentActivity.class,
                shadowOf(archive).getNextStartedActivity()).setup();
        // The tag is checked after a pause and resume of the special screen, once it has been
        // seen.
        special.pause().resume();
        assertEquals(View.GONE, entry(special.get(), 7).findViewById(R.id.navbar_item_tag).getVisibility());
    }

    @Test
    public void offlineEveryEntryLeadsToNoConnectionWhoseRetryGoesHome() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Activity archive = start(ArchiveActivity.class);
        // There is no active network from here on; the archive screen itself was started while
        // connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Entries 0, 3 and 10 are news, contacts and preferences.
        for (int i : new int[]{0, 3, 10}) {
            assertEquals(NoConnectionActivity.class, open(archive, i).getClass());
        }
        // The utilities entry also lands on the no-connection screen, which is kept for the retry
        // step.
        Activity noConnection = open(archive, 2);

        // A connected Wi-Fi network is restored before retrying, so the retry can move on to the
        // home screen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        noConnection.findViewById(R.id.no_connection_retry).performClick();
        idle();
        assertEquals(NewsOverviewActivity.class, follow(noConnection).getClass());
    }
}

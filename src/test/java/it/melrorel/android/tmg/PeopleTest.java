/*
 * Checks the people screens: the offices' contacts shown under each contacts tab, the about-us
 * tabs with photo, name, description and contact rows, that tapping a phone number with no dialer
 * starts nothing, and that leaving a screen while its page loads are still running does not stop
 * the app. Tabs are driven through OverviewTest.ViewGroupTabs, and the shown page is read with the
 * helpers inherited from AppTest.
 */
package it.melrorel.android.tmg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.ui.AboutUsActivity;
import it.melrorel.android.tmg.ui.ArchiveActivity;
import it.melrorel.android.tmg.ui.ContactsActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    /**
     * Gathers the text of each TextView under root whose own visibility is VISIBLE, in the order
     * find returns them; only the view's own flag is checked, so a visible view inside a hidden
     * parent is still counted.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(root, TextView.class))
            if (text.getVisibility() == View.VISIBLE)
                texts.add(text.getText().toString());
        return texts;
    }

    @Test
    public void contactsShowOfficeTabsWithPeopleAndDepartments() {
        ContactsActivity activity = start(ContactsActivity.class);
        OverviewTest.ViewGroupTabs tabs = new OverviewTest.ViewGroupTabs((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs));
        // Titles are compared in order, so tab index 1 below is the second office.
        assertEquals(2, tabs.count());
        assertEquals(Arrays.asList("Grado", "Trieste"), Arrays.asList(tabs.title(0), tabs.title(1)));

        // idle() runs before the page is read so the tab switch has been handled and currentPage
        // gives the second office's page.
        tabs.tab(1).performClick();
        idle();
        List<String> texts = texts(currentPage(activity));
        // containsAll ignores order and extra texts; the whole list is the failure message, so a
        // miss shows everything the page had.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trieste", "Via Roma 1", "+39 040 100", "Centralino",
                "Maria Rossi", "maria@studio.example", "Altri collaboratori", "+39 040 101", "Luca Neri",
                "Ufficio paghe", "Giovanni Verdi")));
    }

    /** Taps the contact row that shows this text. */
    private static void tapContact(View page, String text) {
        // Matches the exact text and acts on the first match only.
        for (TextView view : find(page, TextView.class))
            if (view.getText().toString().equals(text)) {
                View row = view;
                // Climbs from the TextView to the nearest view with a click listener, which is the
                // row; the TextView itself counts if it has its own listener.
                while (!row.hasOnClickListeners())
                    row = (View) row.getParent();
                row.performClick();
                return;
            }
        // Reached only when no TextView under the page had this text.
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void phoneContactsWithoutADialerLeaveTheScreenAsItWas() {
        // With checkActivities on, the shadow application throws when an intent resolves to no
        // installed activity, so the dial intent finds no dialer and the screens must cope.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutUsActivity about = start(AboutUsActivity.class);
        // The about-us number is tapped first and the contacts number second; both screens must
        // then have recorded no started activity.
        tapContact(currentPage(about), "+39 040 2");
        ContactsActivity contacts = start(ContactsActivity.class);
        new OverviewTest.ViewGroupTabs((SlidingTabLayout) contacts.findViewById(R.id.sliding_tabs)).tab(1).performClick();
        idle();
        tapContact(currentPage(contacts), "+39 040 100");
        assertNull(shadowOf(about).getNextStartedActivity());
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }

    @Test
    public void leavingAScreenWhileItsPagesLoadKeepsTheAppRunning() {
        // AsyncTask work is queued into held instead of running, so the test chooses when each
        // batch of page loads runs.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The last argument is how many batches finish before leaving: the archive screen is left
        // during its first loads, the other two after one batch has run.
        leaveWhilePagesLoad(ArchiveActivity.class, held, 0);
        leaveWhilePagesLoad(AboutUsActivity.class, held, 1);
        leaveWhilePagesLoad(ContactsActivity.class, held, 1);
    }

    /** Lets the screen's own loads end the given number of times, then leaves it while its pages load. */
    private static void leaveWhilePagesLoad(Class<? extends Activity> screen, List<Runnable> held, int rounds) {
        // setup() takes the activity through create, start and resume, which queues its first
        // loads into held.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        for (int round = 0; round <= rounds; round++) {
            // Every round needs pending work; a screen that queued nothing would fail here rather
            // than pass without leaving mid-load.
            assertFalse(held.isEmpty());
            // On the last round the activity is destroyed before its queued work runs, so those
            // results arrive at a destroyed screen.
            if (round == rounds)
                controller.pause().stop().destroy();
            // Copying and clearing first means work queued while this batch runs lands in held for
            // the next round.
            List<Runnable> now = new ArrayList<>(held);
            held.clear();
            now.forEach(BACKGROUND::execute);
            waitForBackground();
            // A second of main-looper time delivers the results the background work posted back.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aboutUsShowsPeopleTabsWithPhotoTextAndContacts() {
        AboutUsActivity activity = start(AboutUsActivity.class);
        OverviewTest.ViewGroupTabs tabs = new OverviewTest.ViewGroupTabs((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs));
        assertEquals(Arrays.asList("Anna Bianchi", "Maria Rossi"), Arrays.asList(tabs.title(0), tabs.title(1)));
        // The first person's page hides the photo and the second's shows it, so both cases are
        // checked.
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.sp_person_image).getVisibility());

        tabs.tab(1).performClick();
        idle();
        View page = currentPage(activity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.sp_person_image).getVisibility());
        assertEquals("Maria Rossi", ((TextView) page.findViewById(R.id.sp_person_name_white)).getText().toString());
        // trim() keeps surrounding whitespace in the description out of the comparison.
        assertEquals("Socia fondatrice", ((TextView) page.findViewById(R.id.sp_person_description)).getText().toString().trim());
        ViewGroup contacts = page.findViewById(R.id.sp_person_contacts_list);
        // Two contact rows; only the first row's text is checked.
        assertEquals(2, contacts.getChildCount());
        assertEquals("+39 040 1", ((TextView) contacts.getChildAt(0).findViewById(R.id.contact_item_text)).getText().toString());
    }
}

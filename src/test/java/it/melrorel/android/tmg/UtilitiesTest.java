/*
 * Checks that after the price list is opened on the utilities screen, sharing uses the price list
 * title, both before and after the screen is recreated.
 */
package it.melrorel.android.tmg;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.melrorel.android.tmg.ui.UtilitiesActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends AppTest {

    private static String sharedSubject(UtilitiesActivity activity) {
        // Sharing goes through a chooser that wraps the share intent.
        shadowOf(activity).clickMenuItem(R.id.mnd_menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void priceListIsSharedWithItsTitleAlsoAfterTheScreenIsRecreated() {
        ActivityController<UtilitiesActivity> controller = Robolectric.buildActivity(UtilitiesActivity.class).setup();
        idle();
        ListView list = controller.get().findViewById(R.id.util_list_view);
        // getChildAt(4) is the fifth row on screen, which matches position 4 only while the list
        // is unscrolled.
        list.performItemClick(list.getChildAt(4), 4, 4);
        idle();
        String title = controller.get().getString(R.string.share_pricelist_title);
        assertEquals(title, sharedSubject(controller.get()));

        // After recreation no item is clicked again, so the price list choice must survive
        // recreation.
        controller.recreate();
        idle();
        assertEquals(title, sharedSubject(controller.get()));
    }
}

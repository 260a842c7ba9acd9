/*
 * Checks the home screen. It covers the combined news and monographs list in date order, the tab
 * strip that switches feed and toolbar colour, opening an item's details from a row, and the news
 * flash banner that expands and opens its item. ViewGroupTabs reads the tab views out of the
 * SlidingTabLayout so tests can count, name and click them.
 */
package it.melrorel.android.tmg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.utility.UIUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest extends AppTest {

    @Test
    public void homeListsNewsAndMonographsNewestFirst() {
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        RecyclerView list = shownList(activity);
        // Eight items across both feeds, with a news item first and a monograph second by date.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Legge di bilancio", title(list, 0));
        assertEquals("Regime forfettario", title(list, 1));
    }

    @Test
    public void tabsSwitchListAndToolbarColour() {
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        ViewGroupTabs strip = new ViewGroupTabs(tabs);
        assertEquals(4, strip.count());
        assertEquals("Telematico", strip.title(3));
        // The colour is read before switching, so the later check shows the tab change altered it.
        int homeColour = UIUtils.getPrimaryColor(activity);

        strip.tab(3).performClick();
        idle();
        // Tab 3 turns the pager to page 3, whose list is the telematico feed: four items headed by
        // Entratel aggiornato.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Entratel aggiornato", title(shownList(activity), 0));
        assertEquals(4, shownList(activity).getAdapter().getItemCount());
        assertNotEquals(homeColour, UIUtils.getPrimaryColor(activity));
        assertEquals(true, strip.tab(3).isSelected());
    }

    @Test
    public void rowOpensDetails() {
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        // Child 1 is the monograph listed below the first news item.
        shownList(activity).getChildAt(1).performClick();
        Activity details = follow(activity);
        assertEquals(NewsDescriptionActivity.class, details.getClass());
        assertEquals("Regime forfettario", ((TextView) details.findViewById(R.id.nd_news_title)).getText().toString());
    }

    @Test
    public void newsFlashShowsNewsAndOpensIt() {
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        TextView flash = activity.findViewById(R.id.news_flash_title_short);
        assertEquals("Legge di bilancio", flash.getText().toString());

        // Clicking the banner expands it; the read-more link must then use the dark primary colour
        // when pressed.
        activity.findViewById(R.id.news_flash).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_flash_expand).getVisibility());
        TextView readMore = activity.findViewById(R.id.news_flash_read_more);
        assertEquals(UIUtils.getPrimaryColorDark(activity), readMore.getTextColors().getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        readMore.performClick();
        // The started intent carries the item as the news_id extra, and it is n1, the item the
        // banner shows.
        News opened = (News) shadowOf(activity).getNextStartedActivity().getSerializableExtra("news_id");
        assertEquals("n1", opened.getId());
    }

    /** The tab views of a SlidingTabLayout. */
    static class ViewGroupTabs {
        private final android.view.ViewGroup mStrip;

        ViewGroupTabs(SlidingTabLayout tabs) {
            // Expects the tab views to sit in the first child of the layout.
            mStrip = (android.view.ViewGroup) tabs.getChildAt(0);
        }

        int count() {
            return mStrip.getChildCount();
        }

        View tab(int i) {
            return mStrip.getChildAt(i);
        }

        String title(int i) {
            // Each tab shows its title in a TextView with the platform text1 id.
            return ((TextView) tab(i).findViewById(android.R.id.text1)).getText().toString();
        }
    }
}

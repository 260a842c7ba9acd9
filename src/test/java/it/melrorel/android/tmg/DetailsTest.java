/*
 * Checks the news detail screen. It covers the title and description shown, the related items
 * listed below (taken from the same feed as the shown item), the progress bar colour chosen by
 * item type, and the switch between the in-app web page and the normal view. The static details
 * helper, also used by ArchiveTest, starts the screen with the item as the news_id extra. Some
 * tests rewrite the feeds with write before reading them through DatabaseHelper.
 */
package it.melrorel.android.tmg;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTest {

    static NewsDescriptionActivity details(News news) {
        // The item goes in as a Serializable extra under news_id, the same key OverviewTest reads
        // from a started intent.
        return start(NewsDescriptionActivity.class, new Intent().putExtra("news_id", news));
    }

    @Test
    public void showsNewsWithThreeRelatedItems() {
        News news = DatabaseHelper.getNews().get(1);
        NewsDescriptionActivity activity = details(news);
        assertEquals("Acconto IVA di dicembre", ((TextView) activity.findViewById(R.id.nd_news_title)).getText().toString());
        // Trimmed so surrounding whitespace in the rendered text does not affect the comparison.
        assertEquals("Testo: Acconto IVA di dicembre",
                ((TextView) activity.findViewById(R.id.nd_news_description)).getText().toString().trim());
        ViewGroup related = activity.findViewById(R.id.nd_additional_news);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < related.getChildCount(); i++)
            titles.add(title(related, i));
        // The three related titles are other items of the feed, in the order the screen lists
        // them; the shown item is not among them.
        assertEquals(Arrays.asList("Legge di bilancio", "Bonus edilizi", "Fattura elettronica"), titles);
        assertEquals("Notizie", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void feedsShorterThanTheRelatedCountGiveTheirOtherItems() throws Exception {
        // Each feed gets just two items, with types 0, 1 and 5 for news, monographs and
        // telematico.
        write("news.json", list(item("n1", "Legge di bilancio", "2026-12-10", 0), item("n2", "Bonus edilizi", "2026-12-05", 0)));
        write("monographs.json", list(item("m1", "Regime forfettario", "2026-12-09", 1), item("m2", "Successioni", "2026-11-20", 1)));
        write("telematico.json", list(item("t1", "Entratel aggiornato", "2026-12-07", 5), item("t2", "F24 web", "2026-11-15", 5)));
        // The second item of each feed is shown, so its one related item must be the first of the
        // same feed, which is what others lists in order.
        News[] shown = {DatabaseHelper.getNews().get(1), DatabaseHelper.getMonographs().get(1), DatabaseHelper.getNewsTelematico().get(1)};
        String[] others = {"Legge di bilancio", "Regime forfettario", "Entratel aggiornato"};
        for (int i = 0; i < shown.length; i++) {
            ViewGroup related = details(shown[i]).findViewById(R.id.nd_additional_news);
            assertEquals(1, related.getChildCount());
            assertEquals(others[i], title(related, 0));
        }
    }

    @Test
    public void progressBarTakesTheColourOfTheType() {
        // Each item type is paired with the drawable whose colour the bar must take: 0 yellow, 1
        // red, 5 blue, 4 green.
        int[][] typeAndDrawable = {{0, R.drawable.progress_yellow}, {1, R.drawable.progress_red},
                {5, R.drawable.progress_blue}, {4, R.drawable.progress_green}};
        DatabaseHelper.getAllNotifications();
        for (int[] pair : typeAndDrawable) {
            News news = new News("x" + pair[0], "Titolo", "https://newsapp.example/x", "Testo", new Date(), pair[0]);
            ProgressBar bar = details(news).findViewById(R.id.nd_news_progress);
            // Drawables are compared by colour, since two loaded drawables are separate objects.
            assertEquals("type " + pair[0], colour(bar.getResources().getDrawable(pair[1])), colour(bar.getProgressDrawable()));
        }
    }

    /**
     * Expects a ClipDrawable wrapping a GradientDrawable; any other shape throws
     * ClassCastException and fails the test.
     */
    private static int colour(android.graphics.drawable.Drawable clip) {
        return ((GradientDrawable) ((ClipDrawable) clip).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void webViewShowsPageOnlyForItemsWithOne() {
        News news = DatabaseHelper.getNews().get(0);
        NewsDescriptionActivity activity = start(NewsDescriptionActivity.class,
                new Intent().putExtra("news_id", news).putExtra("load_in_web", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nd_news_web).getVisibility());
        // Back leaves the web page for the normal view instead of closing the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nd_news_normal).getVisibility());

        // A URL that is only the site root counts as having no page, so asking to load it in the
        // web view must leave that view hidden.
        News withoutPage = new News("y", "Titolo", "https://newsapp.example/", "Testo", new Date(), 0);
        activity = start(NewsDescriptionActivity.class,
                new Intent().putExtra("news_id", withoutPage).putExtra("load_in_web", true));
        assertFalse(activity.findViewById(R.id.nd_news_web).isShown());
    }
}

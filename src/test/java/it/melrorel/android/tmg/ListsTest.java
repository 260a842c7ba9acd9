/*
 * Checks the lists that filter or search the feeds. Notifications and special content each show
 * only their kind. A query typed in the overview's toolbar search opens the result list, or an
 * empty-state toast and background when nothing matches. searchFromOverview checks the search
 * intent before opening the result screen with follow.
 */
package it.melrorel.android.tmg;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.ui.NotificationsActivity;
import it.melrorel.android.tmg.ui.SearchResultActivity;
import it.melrorel.android.tmg.ui.SpecialContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    /**
     * Reads titles of the rows the RecyclerView has laid out, which can be fewer than the adapter
     * holds.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(title(list, i));
        return titles;
    }

    @Test
    public void notificationsListsOnlyNotifications() {
        RecyclerView list = shownList(start(NotificationsActivity.class));
        assertEquals(Arrays.asList("Scadenza IVA", "Studio chiuso"), titles(list));
    }

    @Test
    public void specialContentListsOnlySpecials() {
        RecyclerView list = shownList(start(SpecialContentActivity.class));
        assertEquals(Arrays.asList("Speciale dichiarazioni"), titles(list));
    }

    private static SearchResultActivity searchFromOverview(String query) {
        NewsOverviewActivity overview = start(NewsOverviewActivity.class);
        Toolbar toolbar = overview.findViewById(R.id.toolbar_layout);
        // The search field is the action view of the toolbar's search item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.options_menu_main_search).getActionView();
        // Passing true submits the query, which starts the search screen.
        search.setQuery(query, true);
        // Peeking leaves the intent queued, so follow can still start it after these checks.
        Intent intent = shadowOf(overview).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(query, intent.getStringExtra(SearchManager.QUERY));
        return (SearchResultActivity) follow(overview);
    }

    @Test
    public void searchFindsItemsOfEveryList() {
        RecyclerView list = shownList(searchFromOverview("iva"));
        // Lowercase "iva" matches titles written "IVA"; the first two hits come from the news and
        // the notifications.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Acconto IVA di dicembre", "Scadenza IVA"), titles(list).subList(0, 2));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        SearchResultActivity activity = searchFromOverview("condono");
        assertEquals(0, shownList(activity).getAdapter().getItemCount());
        assertTrue(ShadowToast.showedCustomToast("Nessun risultato trovato", R.id.error_msg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_background_image).getVisibility());
    }
}

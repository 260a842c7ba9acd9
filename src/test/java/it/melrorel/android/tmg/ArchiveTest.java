/*
 * Exercises the archive from both ends: the screen flow and the datasource. The screen flow adds
 * an item from its detail page, removes it through the list's popup menu, and clears the rest
 * through a confirmation dialog. The datasource test stores and reads items directly. The first
 * test goes through DatabaseHelper and the activities, so each check on the list follows a step
 * that reloads or redraws it. The second test opens its own ArchiveDatasource, writes, deletes and
 * reads everything back, and closes it before asserting.
 */
package it.melrorel.android.tmg;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

import it.melrorel.android.tmg.datastore.ArchiveDatasource;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.ArchiveActivity;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends AppTest {

    @Test
    public void archiveFromDetailsThenUnarchiveFromTheListThenRemoveAll() {
        // Index 2 of the news feed is the item the archive list must then show as "Bonus edilizi".
        News news = DatabaseHelper.getNews().get(2);
        NewsDescriptionActivity details = DetailsTest.details(news);
        shadowOf(details).clickMenuItem(R.id.mnd_menu_archive);
        assertTrue(ShadowToast.showedCustomToast("Notizia aggiunta all'archivio", R.id.error_msg));

        ArchiveActivity archive = start(ArchiveActivity.class);
        assertEquals(1, shownList(archive).getAdapter().getItemCount());
        assertEquals("Bonus edilizi", title(shownList(archive), 0));

        // The row's overflow icon opens the popup menu whose unarchive entry clickPopupItem then
        // picks.
        shownList(archive).getChildAt(0).findViewById(R.id.nri_more_icon).performClick();
        clickPopupItem(R.id.pop_menu_unarchive);
        assertEquals(0, shownList(archive).getAdapter().getItemCount());
        assertTrue(ShadowToast.showedCustomToast("L'archivio è vuoto", R.id.error_msg));
        assertEquals(View.VISIBLE, archive.findViewById(R.id.rv_background_image).getVisibility());

        // Items written straight to the store reach the screen only after refreshData and an idle
        // step, which is why both come before the count of two.
        DatabaseHelper.addToArchive(archive, news);
        DatabaseHelper.addToArchive(archive, DatabaseHelper.getMonographs().get(0));
        archive.refreshData();
        idle();
        assertEquals(2, shownList(archive).getAdapter().getItemCount());
        shadowOf(archive).clickMenuItem(R.id.mnd_menu_remove_all);
        // The remove-all menu item asks first; the latest dialog is that prompt, and the list is
        // checked empty only after its positive button is clicked.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shownList(archive).getAdapter().getItemCount());
        assertFalse(DatabaseHelper.isNewsArchived(archive, news));
    }

    @Test
    public void datasourceKeepsEveryFieldAndDeletesByIdOnly() {
        ArchiveDatasource datasource = new ArchiveDatasource(RuntimeEnvironment.getApplication());
        datasource.open();
        // Apostrophes in the id and title, HTML in the description and a fixed timestamp check
        // that each field comes back unchanged; type 5 checks the integer field.
        News quoted = new News("it's", "L'IVA", "https://newsapp.example/q", "<p>d</p>", new Date(1765000000000L), 5);
        News other = new News("other", "Altro", "https://newsapp.example/o", "x", new Date(1764000000000L), 0);
        datasource.createNews(quoted);
        datasource.createNews(other);
        // Deleting one of two stored items must leave exactly the other, which the size check of 1
        // confirms.
        datasource.deleteNews(other);
        ArrayList<News> all = datasource.getAllNews();
        datasource.close();

        assertEquals(1, all.size());
        News read = all.get(0);
        assertEquals("it's", read.getId());
        assertEquals("L'IVA", read.getTitle());
        assertEquals("https://newsapp.example/q", read.getUrl());
        assertEquals("<p>d</p>", read.getDescription());
        assertEquals(quoted.getDate(), read.getDate());
        assertEquals(5, read.getType());
    }
}

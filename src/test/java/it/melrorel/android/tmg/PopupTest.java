/*
 * Checks the row menus of the news and notification lists and the notification screen opened by
 * id: which items each menu offers in which order, what share, archive, web page and download do,
 * that the PDF link survives the screen being recreated, and that an unknown id leaves the list
 * shown. Menus are opened with openMenuOfRow and driven through AppTest's popupItems and
 * clickPopupItem.
 */
package it.melrorel.android.tmg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.ui.NotificationsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupTest extends AppTest {

    /**
     * The row is a child index among the list's shown views, not an adapter position; 0 is the
     * first row on screen.
     */
    private static void openMenuOfRow(android.app.Activity activity, int row) {
        shownList(activity).getChildAt(row).findViewById(R.id.nri_more_icon).performClick();
    }

    @Test
    public void newsRowMenuSharesArchivesAndOpensTheWebPage() {
        NewsOverviewActivity activity = start(NewsOverviewActivity.class);
        openMenuOfRow(activity, 0);
        // List equality, so both the items and their order must match.
        assertEquals(Arrays.asList(R.id.pop_menu_share, R.id.pop_menu_archive, R.id.pop_menu_webview), popupItems());

        clickPopupItem(R.id.pop_menu_share);
        // Share goes through a chooser; the actual share intent is carried as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Legge di bilancio", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must begin with the news link and a blank line; what follows is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://newsapp.example/n1\n\n"));

        openMenuOfRow(activity, 0);
        clickPopupItem(R.id.pop_menu_archive);
        // Row 0 is taken to show the first news from the database.
        assertTrue(DatabaseHelper.isNewsArchived(activity, DatabaseHelper.getNews().get(0)));
        openMenuOfRow(activity, 0);
        // After archiving, reopening the menu offers unarchive in place of archive.
        assertEquals(Arrays.asList(R.id.pop_menu_share, R.id.pop_menu_unarchive, R.id.pop_menu_webview), popupItems());

        clickPopupItem(R.id.pop_menu_webview);
        // follow() yields the activity the overview started, whose web view must be visible.
        NewsDescriptionActivity details = (NewsDescriptionActivity) follow(activity);
        assertEquals(View.VISIBLE, details.findViewById(R.id.nd_news_web).getVisibility());
    }

    @Test
    public void notificationRowMenuOffersDownloadThatCopiesThePageLink() {
        NotificationsActivity activity = start(NotificationsActivity.class);
        openMenuOfRow(activity, 0);
        assertEquals(Arrays.asList(R.id.pop_menu_share, R.id.pop_menu_download), popupItems());
        clickPopupItem(R.id.pop_menu_download);
        // Download on a notification row copies the link and confirms with a custom toast whose
        // message view has the error_msg id.
        assertTrue(ShadowToast.showedCustomToast("Collegamento copiato negli appunti", R.id.error_msg));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the site base plus the first notification's id.
        assertEquals("https://newsapp.example/" + NOTIFICATION_1,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notificationStartedFromItsIdOpensItsPdfAndDownloadOpensTheLink() {
        // The not_id extra opens that notification straight away in the fragment tagged "web".
        NotificationsActivity activity = start(NotificationsActivity.class,
                new Intent().putExtra("not_id", NOTIFICATION_2));
        Fragment web = activity.getSupportFragmentManager().findFragmentByTag("web");
        assertEquals(NOTIFICATION_2_PDF, web.getArguments().getString(UtilityWebviewFragment.ARG_URL));
        assertEquals("pdf", web.getArguments().getString(UtilityWebviewFragment.ARG_TYPE));
        WebView page = web.getView().findViewById(R.id.web_webview);
        // The PDF is shown through an embedded document viewer, with the PDF address appended as
        // its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + NOTIFICATION_2_PDF, shadowOf(page).getLastLoadedUrl());

        // On this screen the download menu item opens the PDF with ACTION_VIEW instead of copying
        // it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mnd_menu_download));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(NOTIFICATION_2_PDF, view.getDataString());
    }

    @Test
    public void notificationPageKeepsItsLinkWhenTheScreenIsRecreated() {
        // Built with a controller so recreate() is available; idle before and after lets the
        // fragment settle each time.
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent().putExtra("not_id", NOTIFICATION_2)).setup();
        idle();
        controller.recreate();
        idle();
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.mnd_menu_download));
        // controller.get() now returns the recreated activity, which must still know the PDF link.
        assertEquals(NOTIFICATION_2_PDF, shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationIdNotInTheFeedLeavesTheListShown() {
        NotificationsActivity activity = start(NotificationsActivity.class, new Intent().putExtra("not_id", "gone"));
        // An id absent from the feed opens no web fragment, and the list still holds both
        // notifications.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("web"));
        assertEquals(2, shownList(activity).getAdapter().getItemCount());
    }
}

/*
 * Static helpers that act on one News item from list and detail screens. They archive or unarchive
 * it through DatabaseHelper, share its link through a system chooser, open
 * NewsDescriptionActivity, and open or copy attachment links. showPopupMenu ties these together:
 * it builds a themed popup whose visible entries depend on the item's archive state and type, and
 * each click is routed to one of the other helpers. Every user message goes through createToast,
 * which resolves a string resource and passes it to showNormalMessage to show a toast with a
 * custom layout.
 */
package it.melrorel.android.tmg.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.ArchiveActivity;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;

import static it.melrorel.android.tmg.utility.LogCat.LOGD;

public class ActivityUtils {

    public static void archiveNews(Context context, News news) {
        DatabaseHelper.addToArchive(context, news);
        createToast(context, R.string.archive_added);
    }

    /**
     * After the database removal, an ArchiveActivity caller reloads its list so the removed item
     * disappears at once; any other context only gets the toast.
     */
    public static void unArchiveNews(Context context, News news) {
        DatabaseHelper.removeFromArchive(context, news);
        createToast(context, R.string.archive_removed);
        if (context instanceof ArchiveActivity) {
            ((ArchiveActivity)context).refreshData();
        }
    }

    public static void shareNews(Context context, News news) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Asks that the activity picked to share be cleared from this task when the task is reset,
        // for example when the app is relaunched from the launcher.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
        // The body is the article URL, a blank line, then the localized signature string.
        sendIntent.putExtra(Intent.EXTRA_TEXT, news.getUrl() + "\n\n" +
                context.getString(R.string.share_news_signature));
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_news)));
    }

    public static void startNewsDetails(Context context, News news) {
        Intent intent = new Intent(context, NewsDescriptionActivity.class);
        intent.putExtra(NewsDescriptionActivity.NEWS_ID, news);
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same target as startNewsDetails, but LOAD_WEB_VIEW is true and no NEW_TASK flag is set, so
     * the context passed in should be an Activity.
     */
    public static void startNewsDetailsInWebNews(Context context, News news) {
        Intent intent = new Intent(context, NewsDescriptionActivity.class);
        intent.putExtra(NewsDescriptionActivity.NEWS_ID, news);
        intent.putExtra(NewsDescriptionActivity.LOAD_WEB_VIEW, true);
        context.startActivity(intent);
    }

    public static void showPopupMenu(final Context context, View v,
                                     final News news) {
        // The wrapper applies the popup style only to this menu and leaves the caller's own theme
        // unchanged.
        Context wrapper = new ContextThemeWrapper(context, R.style.TMGTheme_ActionBarPopup);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
        // The archive state is read once, when the menu is built, so exactly one of archive or
        // unarchive is visible.
        final boolean isArchived = DatabaseHelper.isNewsArchived(context, news);
        popupMenu.getMenu().findItem(R.id.pop_menu_archive).setVisible(!isArchived);
        popupMenu.getMenu().findItem(R.id.pop_menu_unarchive).setVisible(isArchived);

        // Download starts hidden and is re-enabled only for type 3 entries below.
        popupMenu.getMenu().findItem(R.id.pop_menu_download).setVisible(false);

        // Type 3 entries are attachments: only download and share are offered
        if (news.getType() == 3) {
            popupMenu.getMenu().findItem(R.id.pop_menu_webview).setVisible(false);
            popupMenu.getMenu().findItem(R.id.pop_menu_archive).setVisible(false);
            popupMenu.getMenu().findItem(R.id.pop_menu_unarchive).setVisible(false);
            popupMenu.getMenu().findItem(R.id.pop_menu_download).setVisible(true);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.pop_menu_share:
                        shareNews(context, news);
                        break;
                    case R.id.pop_menu_archive:
                        archiveNews(context, news);
                        break;
                    case R.id.pop_menu_unarchive:
                        unArchiveNews(context, news);
                        break;
                    case R.id.pop_menu_webview:
                        startNewsDetailsInWebNews(context, news);
                        break;
                    // downloadAttachment repeats the same "pdf" suffix test, so its own guard
                    // always passes when it is called from here.
                    case R.id.pop_menu_download:
                        // Open PDF attachments, otherwise copy the link
                        if (news.getUrl().endsWith("pdf"))
                            downloadAttachment(context, news.getUrl());
                        else
                            copyToClipboard(context, news.getUrl());
                        break;
                    default:
                        // Unknown item ids are only logged; nothing else happens.
                        LOGD("menuItemClicked", item.getTitle() + " " + item.getItemId());
                }
                // Returning true marks every click as handled, including ids that match no case.
                return true;
            }

        });


        popupMenu.show();
    }

    /**
     * Only URLs ending in "pdf" are opened, and the check is case-sensitive, so ".PDF" is ignored.
     * Failures, such as no app able to view the URL, are printed and shown as an error.
     */
    public static void downloadAttachment(final Context context, final String url) {
        if (!url.endsWith("pdf"))
            return;

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure ends with a generic error toast instead of propagating to the caller.
            createToast(context, R.string.general_error);
        }
    }

    /**
     * message is a string resource id, not text; it is resolved here against the given context.
     */
    public static void createToast(final Context context, int message) {
        ActivityUtils.showNormalMessage(context, context.getString(message));
    }

    public static void copyToClipboard(final Context context, String url) {
        LOGD("SEND FAX CLICKED", "Copied to clipboard");
        // The confirmation toast is shown before the clip is actually set.
        createToast(context, R.string.content_copied);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL serves as both the clip's label and its text.
        android.content.ClipData clip = android.content.ClipData
                .newPlainText(url, url);
        clipboard.setPrimaryClip(clip);
    }

    public static void showNormalMessage(Context context, String msg) {
        // With a null context nothing is shown and no error is raised.
        if (context == null)
            return;
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_normal_msg, null);

        TextView textView = layout.findViewById(R.id.error_msg);
        textView.setText(msg);
        // The toast is bound to the application context, so it is not tied to the lifetime of the
        // calling screen.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}

/*
 * Shows past notifications in a list fragment and, when one is picked, swaps in a webview fragment
 * for its link, as pdf or html. The download and share menu items are visible only while the
 * webview is up. A launch with a non-empty "not_id" extra loads that notification with
 * FetchNotification and opens it. The link and news are saved across recreation, and both
 * fragments are found again by their "list" and "web" tags. Back first goes to onBackPressed's
 * webview handling, then returns to the list.
 */
package it.melrorel.android.tmg.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.NotificationsRecyclerFragment;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.UIUtils;

/**
 * Notification activity
 * Shows news coming from past notifications
 */
public class NotificationsActivity extends BaseActivity implements
        UtilityWebviewFragment.WebviewListener {

    /**
     * Container whose top padding equals the toolbar height while a page is shown, and 0 on the
     * list.
     */
    private FrameLayout mContentFragment;
    private NotificationsRecyclerFragment mListFrag;
    private UtilityWebviewFragment mWebFrag;
    private Menu mMenu;
    /**
     * Left unchanged when a later news has no link of its own.
     */
    private String mLastUrl; //Pdf or html
    private News mNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only when the layout has the fragment container.
        if (findViewById(R.id.content_fragment) != null) {
            mContentFragment = findViewById(R.id.content_fragment);

            // After recreation the FragmentManager restores the fragments itself. They are found
            // by the "list" and "web" tags used when they were committed, and the shown page's
            // link and news come from the saved state.
            if (savedInstanceState != null) {
                mListFrag = (NotificationsRecyclerFragment) getSupportFragmentManager()
                        .findFragmentByTag("list");
                mWebFrag = (UtilityWebviewFragment) getSupportFragmentManager()
                        .findFragmentByTag("web");
                mLastUrl = savedInstanceState.getString("last_url");
                mNews = (News) savedInstanceState.getSerializable("news");
            } else {
                mListFrag = new NotificationsRecyclerFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment, mListFrag, "list")
                        .commit();

                // A non-empty "not_id" extra opens that notification once the list fragment is
                // committed.
                if (getIntent().getExtras() != null) {
                    if (!getIntent().getExtras().getString("not_id", "")
                            .equals("")) {
                        new FetchNotification().execute("");
                    }
                }
            }
        }
    }

    /**
     * Opens the selected notification's news in a webview fragment.
     * @param news the selected news
     */
    public void notificationSelected(News news) {
        // Without a link of its own or an earlier one, there is no page to open.
        if ((news == null || news.getUrl().isEmpty()) && mLastUrl == null)
            return;
        // The home button acts as back while a page is shown.
        showHomeAsBack(true);

        mNews = news;
        // News without a link keeps the earlier mLastUrl. In that case mNews changes while the
        // page shown is the previous one.
        if (mNews != null && !mNews.getUrl().isEmpty())
            mLastUrl = mNews.getUrl();

        // mMenu is null until the menu is created. onCreateOptionsMenu then shows these items
        // itself when mWebFrag is set.
        if (mMenu != null) {
            mMenu.findItem(R.id.mnd_menu_download).setVisible(true);
            mMenu.findItem(R.id.mnd_menu_share).setVisible(true);
        }

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // The type comes from the link's ending: "doc.pdf" gives "pdf", and any other link gives
        // "html".
        ft.replace(
                R.id.content_fragment,
                mWebFrag = UtilityWebviewFragment.getInstance(mLastUrl,
                        (mLastUrl.endsWith("pdf") ? "pdf"
                                : "html"),
                        0), "web");

        // Goes on the back stack so super.onBackPressed can pop back to the list.
        ft.addToBackStack(null);
        // This can run from FetchNotification's onPostExecute after state is saved, where a plain
        // commit would throw.
        ft.commitAllowingStateLoss();
        
        mContentFragment.setPadding(0, mToolbar.getHeight(), 0, 0);
        UIUtils.fadeIn(findViewById(R.id.content_fragment), 250);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("last_url", mLastUrl);
        outState.putSerializable("news", mNews);
    }

    @Override
    public void onBackPressed() {
        // If the webview is listening then is has to go back to his history
        if (mWebFrag != null) {
            // When goBack returns false, the list state is restored: menu items hidden, back
            // button off, padding cleared, and super pops the webview transaction.
            if (!mWebFrag.goBack()) {
                mMenu.findItem(R.id.mnd_menu_download).setVisible(false);
                mMenu.findItem(R.id.mnd_menu_share).setVisible(false);
                showHomeAsBack(false);
                mContentFragment.setPadding(0, 0, 0, 0);
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * WebviewListener callback, so the fragment can toggle the back button.
     */
    @Override
    public void showBackButton(boolean show) {
        showHomeAsBack(show);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_recycleview;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_NOTIFICATIONS;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_notification, menu);

        // Hidden by default. They are shown when a webview fragment exists, for example after
        // recreation.
        menu.findItem(R.id.mnd_menu_download).setVisible(false);
        menu.findItem(R.id.mnd_menu_share).setVisible(false);

        if (mWebFrag != null) {
            menu.findItem(R.id.mnd_menu_download).setVisible(true);
            menu.findItem(R.id.mnd_menu_share).setVisible(true);
        }

        // Kept so notificationSelected and onBackPressed can toggle the items later.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogCat.LOGD("onOptionsItemSelected", item.getTitle() + "");
        switch (item.getItemId()) {
        case R.id.mnd_menu_download:
            // A pdf link is downloaded, while any other link is copied to the clipboard.
            if (mLastUrl.endsWith("pdf"))
                ActivityUtils.downloadAttachment(this, mLastUrl);
            else
                ActivityUtils.copyToClipboard(this, mLastUrl);
            return true;
        case R.id.mnd_menu_share:
            ActivityUtils.shareNews(this, mNews);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads the notification named by the "not_id" extra off the UI thread into mNews, then opens
     * it through refreshDataset.
     */
    private class FetchNotification extends AsyncTask<String, Void, String> {

        private FetchNotification() {
        }

        @Override
        protected String doInBackground(String... params) {
            loadNotificationAsync();
            return "Executed";
        }

        private void loadNotificationAsync(){
            mNews = DatabaseHelper.getNotification(getIntent().getExtras().getString(
                    "not_id", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            refreshDataset();
        }
    }

    /**
     * Opens mNews. notificationSelected returns early when it is null or has no link and no
     * earlier link exists.
     */
    private void refreshDataset() {
        notificationSelected(mNews);
    }
}

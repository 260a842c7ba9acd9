/*
 * Shows the special content list. When the screen is launched with a non-empty "not_id" extra, it
 * also opens the news detail for that notification. After recreation it re-binds its fragments by
 * tag instead of adding them again, and each pause records the visit in preferences. The options
 * menu from R.menu.menu_notification holds a download item that is visible only while a web
 * fragment reference exists. Choosing that item downloads the last URL when it ends in "pdf" and
 * copies it to the clipboard otherwise.
 */
package it.melrorel.android.tmg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.SpecialContentRecyclerFragment;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;

public class SpecialContentActivity extends BaseActivity implements UtilityWebviewFragment.WebviewListener{

    private SpecialContentRecyclerFragment mListFrag;
    private UtilityWebviewFragment   mWebFrag;
    private Menu mMenu;
    private String mLastUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != findViewById(R.id.content_fragment)) {

            //IF THIS IS NOT THE FIRST LOAD, FRAGMENTS ALREADY CREATED BY ANDROID

            if (null != savedInstanceState) {
                mListFrag = (SpecialContentRecyclerFragment) getSupportFragmentManager().findFragmentByTag("list");
                mWebFrag = (UtilityWebviewFragment) getSupportFragmentManager().findFragmentByTag("web");
                return;
            }


            mListFrag = new SpecialContentRecyclerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, mListFrag, "list")
                    .commit();
            // The extras are checked for null first, and a missing or empty "not_id" skips the
            // detail screen, so a plain launch shows only the list. Otherwise the detail activity
            // gets the preloaded flag plus whatever DatabaseHelper.getNotification returns for
            // that id, and it starts with FLAG_ACTIVITY_NEW_TASK.
            if (getIntent().getExtras() != null && !getIntent().getExtras().getString("not_id", "").equals("")) {
                Intent in = new Intent(this, NewsDescriptionActivity.class);
                in.putExtra(NewsDescriptionActivity.PRELOADED_NEWS, true);
                in.putExtra(NewsDescriptionActivity.NEWS_ID, DatabaseHelper.getNotification(getIntent().getExtras().getString("not_id")));
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs whenever the activity leaves the foreground, so the visit is recorded
        // whether the user presses Back, Home or opens another screen.
        PrefUtils.markSpecialContentVisited(this);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_SPECIAL;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_recycleview;
    }

    @Override
    public void onBackPressed() {
        if (null != mWebFrag) {
            if (!mWebFrag.goBack()) {
                // The download item is hidden just before the pop, so the list shown afterwards
                // does not offer it.
                mMenu.findItem(R.id.mnd_menu_download).setVisible(false);
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showBackButton(boolean show) {
        showHomeAsBack(show);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        menu.findItem(R.id.mnd_menu_download).setVisible(false);
        // The item starts hidden and is shown only when a web fragment is bound, for example when
        // the menu is rebuilt after recreation while a page was open.
        if (mWebFrag!=null) menu.findItem(R.id.mnd_menu_download).setVisible(true);

        // The menu is kept so onBackPressed can hide the download item later without rebuilding
        // the menu.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        LogCat.LOGD("onOptionsItemSelected", item.getTitle()+"");

        if (item.getItemId() == R.id.mnd_menu_download) {
            if (mLastUrl.endsWith("pdf"))
                ActivityUtils.downloadAttachment(this,mLastUrl);
            else
                ActivityUtils.copyToClipboard(this,mLastUrl);
            // Returning true consumes the click, so the base class does not handle it as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}

/*
 * Shows one news item passed in the launching intent, either as formatted text with a list of
 * related recent items or as its web page inside a WebView. onCreate reads the item, themes and
 * fills the text view, adds related items from DatabaseHelper, configures the WebView and then
 * picks the visible mode from saved state or the intent flag. displayWebView switches between the
 * two layouts and keeps the web-view menu item in step. The back key and the options menu both go
 * through it, and onSaveInstanceState records which layout was showing. The news type code chooses
 * the theme, title, progress colour and related-item query.
 */
package it.melrorel.android.tmg.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;
import it.melrorel.android.tmg.utility.TimeUtils;
import it.melrorel.android.tmg.utility.UIUtils;

import java.util.ArrayList;

public class NewsDescriptionActivity extends BaseActivity {
    

    public static final String NEWS_ID = "news_id";
    public static final String LOAD_WEB_VIEW = "load_in_web";
    public static final String LOG_TAG = LogCat.makeLogTag(NewsDescriptionActivity.class.getName());
    public static final String PRELOADED_NEWS = "preloaded_news";
    public static final String LAST_VIEW = "last_view";
    /**
     * Maximum number of related items requested from the database for the list below the text.
     */
    private static final int RECENTS_SIZE = 3;
    private TextView mNewsTitle;
    private TextView mNewsDate;
    private ScrollView mNewsNormal;
    private ProgressBar mNewsProgressBar;
    private TextView mNewsDescription;
    private WebView mNewsWebview;
    private RelativeLayout mNewsWebLayout;
    private News mNews;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        mNewsTitle = findViewById(R.id.nd_news_title);
        mNewsDate = findViewById(R.id.nd_news_date);
        mNewsDescription = findViewById(R.id.nd_news_description);
        mNewsNormal = findViewById(R.id.nd_news_normal);
        mNewsWebview = findViewById(R.id.nd_news_webview);
        mNewsWebLayout = findViewById(R.id.nd_news_web);
        mNewsProgressBar = findViewById(R.id.nd_news_progress);

        // The item arrives as a Serializable extra. Without it the screen has nothing to show, so
        // it finishes before any method below dereferences mNews.
        mNews = (News) getIntent().getSerializableExtra(NEWS_ID);
        boolean loadWebView = getIntent().getBooleanExtra(LOAD_WEB_VIEW, false);
        if (mNews == null) {
            LogCat.LOGD(LOG_TAG, "Activity started without news -error");
            finish();
            return;
        }
        LogCat.LOGD(LOG_TAG, "ID: " + mNews.getId() + " Found news: " + (mNews != null));
        // Order matters. The views above must already be found because setNewsTheme sets colours
        // and sizes on them. displayWebView runs last because it may load a page into the WebView
        // that setWebView configures.
        setNewsTheme();
        setNewsData();
        loadAdditionalNews();
        setActivityTitle();
        setProgresBar();
        setWebView();
        // A saved mode wins over the intent flag, so after recreation the user stays in whichever
        // layout was visible.
        if (savedInstanceState != null) {
            displayWebView(savedInstanceState.getBoolean(LAST_VIEW));
        } else {
            displayWebView(loadWebView);
        }
    }

    private void setWebView() {
        // The progress values reported here go up to 100, matching the maximum set in
        // setProgresBar.
        mNewsWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mNewsProgressBar.setProgress(progress);
            }
        });

        mNewsWebview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                mNewsProgressBar.setVisibility(View.GONE);
            }

            // Returning true after loading the link in this same WebView keeps navigation inside
            // it. That is what lets onBackPressed step back through the visited pages.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mNewsWebview.getSettings().setJavaScriptEnabled(true);
        mNewsWebview.getSettings().setLoadWithOverviewMode(true);
        mNewsWebview.getSettings().setBuiltInZoomControls(true);
        mNewsWebview.getSettings().setDisplayZoomControls(false);
        mNewsWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

    }

    /**
     * The type code maps to an index into NewsOverviewActivity.THEME_RES_ID: 0 gives 1, 1 gives 2,
     * 5 gives 3, and anything else gives 0. For example, type 5 gives index 3. The primary colour
     * then tints the toolbar and title, and text sizes come from the user's font preference.
     */
    private void setNewsTheme() {
        int index = 0;
        index = (mNews.getType() == 0) ? 1 : index;
        index = (mNews.getType() == 1) ? 2 : index;
        index = (mNews.getType() == 5) ? 3 : index;
        setTheme(NewsOverviewActivity.THEME_RES_ID[index]);
        LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
        int tintedColor = UIUtils.getPrimaryColor(this);
        toolbarContainer.setBackgroundColor(tintedColor);
        mNewsTitle.setTextColor(tintedColor);
        mNewsDate.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_SMALL));
        mNewsTitle.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_XLARGE));
        mNewsDescription.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_MEDIUM));
        super.setupNavDrawer();
    }

    private void setActivityTitle() {
        // Types 0, 5, 1 and 4 each map to their own string resource; any other type leaves the
        // value at 0.
        int activityTitle = 0;
        activityTitle = (mNews.getType() == 0) ? R.string.news_overview_tab_news : activityTitle;
        activityTitle = (mNews.getType() == 5) ? R.string.news_overview_tab_tele : activityTitle;
        activityTitle = (mNews.getType() == 1) ? R.string.news_overview_tab_mono : activityTitle;
        if (mNews.getType() == 4) {
            activityTitle = R.string.navigation_item_special;
        }
        getSupportActionBar().setTitle(activityTitle);
    }

    private void setProgresBar() {
        mNewsProgressBar.setMax(100);
        int type = mNews.getType();
        if (type == 0) {
            mNewsProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
        }
        else if (type == 5) {
            mNewsProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_blue));
        }
        else if (type == 1) {
            mNewsProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
        }
        else {
            mNewsProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
        }
    }

    private void setNewsData() {
        mNewsDate.setText(TimeUtils.formatHumanFriendlyShortDate(this, mNews.getDate().getTime()));
        mNewsTitle.setText(mNews.getTitle());
        if (mNews.getDescription() != null) {
            mNewsDescription.setText(Html.fromHtml(mNews.getDescription()));
            mNewsDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Types 0, 1 and 5 each query their own recent list, passing the current item. Any other type
     * hides the container and leaves the list empty, so the loop adds nothing. Each row is
     * inflated without a parent and then appended to the container.
     */
    private void loadAdditionalNews() {
        LinearLayout container = findViewById(R.id.nd_additional_news);
        ArrayList<News> newsRecent = new ArrayList<News>();
        if (mNews.getType() == 0) {
            newsRecent = DatabaseHelper.getNewsRecent(RECENTS_SIZE, mNews);
        } else if (mNews.getType() == 1) {
            newsRecent = DatabaseHelper.getMonosRecent(RECENTS_SIZE, mNews);
        } else if (mNews.getType() == 5) {
            newsRecent = DatabaseHelper.getNewsTelematicoRecent(RECENTS_SIZE, mNews);
        } else {
            container.setVisibility(View.GONE);
        }
        for (final News news : newsRecent) {
            View view = getLayoutInflater().inflate(R.layout.row_item_news, null);
            bindActions(view, news);
            bindData(view, news);
            container.addView(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showHomeAsBack(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showHomeAsBack(true);
    }

    /**
     * onCreate reads this flag back to restore the same layout.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LAST_VIEW, mNewsWebLayout.getVisibility() == View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        if (mNewsWebLayout.getVisibility() == View.VISIBLE) {
            if (mNewsWebview.canGoBack()) {
                mNewsWebview.goBack();
            } else {
                displayWebView(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_description, menu);
        boolean archived = DatabaseHelper.isNewsArchived(this, mNews);
        menu.findItem(R.id.mnd_menu_archive).setVisible(!archived);
        menu.findItem(R.id.mnd_menu_unarchive).setVisible(archived);
        menu.findItem(R.id.mnd_menu_webview).setVisible(mNewsWebLayout.getVisibility() != View.VISIBLE);
        mMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogCat.LOGD("onOptionsItemSelected", item.getTitle() + "");
        int id = item.getItemId();
        if (id == R.id.mnd_menu_webview) {
            displayWebView(true);
            return true;
        } else if (id == R.id.mnd_menu_archive) {
            ActivityUtils.archiveNews(this, mNews);
            return true;
        } else if (id == R.id.mnd_menu_unarchive) {
            ActivityUtils.unArchiveNews(this, mNews);
            return true;
        } else if (id == R.id.mnd_menu_share) {
            ActivityUtils.shareNews(this, mNews);
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayWebView(boolean show) {
        // News without a page of their own point to the default URL and stay in the normal view
        if (mNews.getUrl().equals("https://newsapp.example/") && show) {
            mNewsNormal.setVisibility(View.VISIBLE);
            mNewsWebLayout.setVisibility(View.GONE);
            return;
        }
        // Switches between the two layouts. mMenu is null until onCreateOptionsMenu has run, for
        // example when onCreate shows the web view straight away, hence the check.
        mNewsNormal.setVisibility((show) ? View.GONE : View.VISIBLE);
        mNewsWebLayout.setVisibility((show) ? View.VISIBLE : View.GONE);
        if (mMenu != null)
            mMenu.findItem(R.id.mnd_menu_webview).setVisible(!show);

        // Each time the web view is shown, the bar is reset to 0 and the page is loaded again from
        // the news URL. Hiding only changes visibility and leaves the loaded page in place.
        if (show) {
            mNewsProgressBar.setVisibility(View.VISIBLE);
            mNewsProgressBar.setProgress(0);
            LogCat.LOGD(LOG_TAG, "Activity started with open web view fragment");
            startWebView(mNews.getUrl());
        }
    }

    private void startWebView(String url) {
        mNewsWebview.loadUrl(url);
    }

    /**
     * Tapping the row opens that item's own details screen. The more icon briefly fades and then
     * shows the popup menu for that item, anchored on the icon.
     */
    private void bindActions(View view, final News news) {
        final ImageView moreIcon = view.findViewById(R.id.nri_more_icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startNewsDetails(getApplication(), news);
            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.fadeOutFadeIn(view, 100);
                ActivityUtils.showPopupMenu(NewsDescriptionActivity.this, moreIcon, news);
            }
        });
    }

    /**
     * Fills one related-item row using the same font-size preferences as the main text. A null
     * description leaves the row's description as it was inflated.
     */
    private void bindData(View view, News news) {
        TextView nriDate = view.findViewById(R.id.nri_date_published);
        TextView description = view.findViewById(R.id.nri_description);
        TextView title = view.findViewById(R.id.nri_title);


        nriDate.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_SMALL));
        title.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_MEDIUM));
        description.setTextSize(PrefUtils.getFontSize(this, PrefUtils.FONT_SIZE_MEDIUM));

        nriDate.setText(TimeUtils.formatHumanFriendlyShortDate(this, news.getDate().getTime()));
        title.setText(news.getTitle());
        if (news.getDescription() != null) {
            description.setText(Html.fromHtml(news.getDescription()));
        }
        mNewsDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news_description;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_NONE;
    }

}

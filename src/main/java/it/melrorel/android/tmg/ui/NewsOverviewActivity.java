/*
 * Shows news in four themed tab pages in a ViewPager, under a toolbar that can slide away and a
 * rotating news flash banner. Picking a page calls switchToPage, which applies that page's theme
 * and moves the toolbar from the old primary color to the new one; mPreviousPage records which
 * page is current. A Timer started in onResume and cancelled in onPause posts
 * refreshNewsFlashRunnable every FLASH_TIME ms. Each refresh starts a FetchNewsFlash task, which
 * advances currentItem, reads that news in the background and writes it into the banner views. The
 * task and the UI thread share currentItem and mNewsFlashCurrentNews.
 */
package it.melrorel.android.tmg.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.CacheFragmentStatePagerAdapter;
import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.HomeRecyclerFragment;
import it.melrorel.android.tmg.fragments.MonographsRecyclerFragment;
import it.melrorel.android.tmg.fragments.NewsRecyclerFragment;
import it.melrorel.android.tmg.fragments.NewsTelematicoRecyclerFragment;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.notifications.RegisterOnFCM;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;
import it.melrorel.android.tmg.utility.TimeUtils;
import it.melrorel.android.tmg.utility.UIUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Master activity of the app
 * It has a slider tab to switch between fragments and a flash news
 * It also chooses the color theme and set the correct navdrawer item selected
 * 0 - Home Green
 * 1 - News Yellow
 * 2 - Monographs Red
 * 3 - Telematic Blue
 */
public class NewsOverviewActivity extends BaseActivity {

    private static final String LOG_TAG = LogCat.makeLogTag(NewsOverviewActivity.class.getName());

    /**
     * Tab indexes. Each one is a position in TAB_TITLES_RES_ID and THEME_RES_ID and a case in
     * createItem, so all three must keep the same order.
     */
    public static final int HOME_TAB = 0;
    public static final int NEWS_TAB = 1;
    public static final int MONO_TAB = 2;
    public static final int TELE_TAB = 3;

    /**
     * Indexed by tab index. For example, MONO_TAB = 2 picks the mono title string and
     * TMGTheme_Red.
     */
    public static final int[] TAB_TITLES_RES_ID = new int[]{R.string.news_overview_tab_all, R.string.news_overview_tab_news, R.string.news_overview_tab_mono, R.string.news_overview_tab_tele};
    public static final int[] THEME_RES_ID = new int[]{R.style.TMGTheme_Green, R.style.TMGTheme_Yellow, R.style.TMGTheme_Red, R.style.TMGTheme_Blue};

    private LinearLayout mNewsFlash;

    private ToolbarNewsPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private Toolbar mToolbar;
    private News mNewsFlashCurrentNews;
    /**
     * Holds only the most recently started flash fetch, so onPause can cancel it.
     */
    private FetchNewsFlash mAsyncTask;
    private SearchView mSearchView;

    /**
     * Index of the news shown in the flash. It is advanced before each read, so with three stored
     * news the first fetch shows index 1, then 2, then 0.
     */
    private int currentItem = 0;

    /**
     * Period between flash refreshes. The first refresh runs 1000 ms after the timer is scheduled.
     */
    private static final int FLASH_TIME = 5000;// 5 seconds
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Page whose theme is current. It starts at 0, so onCreate applies the green theme and the
     * first switchToPage sets the toolbar color without animating.
     */
    private int mPreviousPage = 0;

    /**
     * Tab order read by the adapter. getCount is its size and getPageTitle maps a position through
     * it to a title.
     */
    private ArrayList<Integer> mTabItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate, because a theme must be set before the content views are
        // created; the views are looked up only after that call.
        setTheme(THEME_RES_ID[mPreviousPage]);
        super.onCreate(savedInstanceState);


        mViewPager = findViewById(R.id.view_pager);

        // Init the viewpage adapter and populate the pages
        mViewPagerAdapter = new ToolbarNewsPagerAdapter(getSupportFragmentManager());
        // The adapter's constructor has already filled mTabItemList, so getCount returns 4 once
        // the ViewPager queries it here.
        mViewPager.setAdapter(mViewPagerAdapter);

        // Setup the sliding tab navigation
        mSlidingTabLayout = findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tmg_color_white));
        mSlidingTabLayout.setDistributeEvenly(false);
        // Every page selection re-themes and reveals the toolbar, so a toolbar hidden while
        // scrolling one page does not stay hidden on the next.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogCat.LOGD(LOG_TAG, "onPageScrollStateChanged to " + state);
            }

            @Override
            public void onPageSelected(int position) {
                LogCat.LOGD(LOG_TAG, "Page selected");

                switchToPage(position);
                showToolbar();
            }
        });

        mNewsFlash = findViewById(R.id.news_flash);
        // Wires the banner's click handlers and runs the first refresh at once, before the timer's
        // first tick.
        setUpNewsFlash();

        // The adapter constructor has already run this. Because the list is cleared first, the
        // second call leaves four entries, not eight.
        populateToolbar();

        // Page 0 equals mPreviousPage here, so this takes the non-animated branch and only sets
        // the toolbar color.
        switchToPage(mPreviousPage);

        checkForSpecialContent();

        registerOnNotifications();

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A new Timer is built on each resume, because onPause cancels the old one and a
            // cancelled Timer rejects new schedules with IllegalStateException.
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the refresh, which touches
                    // views, is handed to mHandler instead of being run here.
                    mHandler.post(refreshNewsFlashRunnable);
                }
            };
            mTimer.schedule(
                    mTimerTask, 1000, FLASH_TIME
                    );
        } catch (IllegalStateException ex) {
            Log.i("Damn", "resume error");
        }

        showHomeAsBack(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the flash rotation while paused. onResume builds a fresh timer.
        mTimer.cancel();

        if (mSearchView != null)
            mSearchView.onActionViewCollapsed();

        if (mSpecialDialog != null)
            mSpecialDialog.dismiss();

        // A cancelled AsyncTask skips onPostExecute, so a fetch still running does not write into
        // the banner after pause.
        if (mAsyncTask != null)
            mAsyncTask.cancel(true);
    }

    private boolean toolbarIsShown() {
        // The toolbar counts as shown only when its container is at translation 0.
        return getToolbarTranslationY() == 0;
    }

    /**
     * Animates container, shadow and banner together back to 0 over 200 ms. It does nothing when
     * already at 0.
     */
    public void showToolbar() {
        float toolbarTranslationY = getToolbarTranslationY();
        if (toolbarTranslationY != 0) {
            LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
            View shadow = findViewById(R.id.toolbar_shadow);
            View newsFlash = findViewById(R.id.news_flash);

            shadow.animate().setDuration(200).translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2));
            newsFlash.animate().setDuration(200).translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2));
            toolbarContainer.animate().setDuration(200).translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2));
        }
    }

    /**
     * Moves the toolbar by the scroll delta, clamped to [-toolbar_layout height, 0]. With height
     * 100 and current -30, a delta of 20 gives -(20+30) = -50, while a delta of -40 gives 10,
     * which is clamped to 0. Only the toolbar_layout height is used, so the container can move up
     * by that much, not by its whole height.
     */
    public void hideToolbar(int vertScrollOffsetByDelta) {
        float toolbarTranslationY = getToolbarTranslationY();
        float toolbarHeight = -getToolbarHeight();

        // Skipped when already fully hidden.
        if (toolbarTranslationY != toolbarHeight) {
            float translationY = Math.min(0, Math.max(toolbarHeight, -(vertScrollOffsetByDelta - toolbarTranslationY)));
            LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
            View shadow = findViewById(R.id.toolbar_shadow);
            View newsFlash = findViewById(R.id.news_flash);
            toolbarContainer.setTranslationY(translationY);
            shadow.setTranslationY(translationY);
            newsFlash.setTranslationY(translationY);

        }
    }

    private float getToolbarTranslationY() {
        LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
        return toolbarContainer.getTranslationY();
    }

    private int getToolbarContainerHeight() {
        LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
        return toolbarContainer.getHeight();
    }

    private int getToolbarHeight() {
        View toolbarLayout = findViewById(R.id.toolbar_layout);
        return toolbarLayout.getHeight();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news_overview;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_HOME;
    }

    /**
     * Cleared first so that repeated calls never duplicate tabs.
     */
    private void populateToolbar() {
        mTabItemList.clear();
        mTabItemList.add(HOME_TAB);
        mTabItemList.add(NEWS_TAB);
        mTabItemList.add(MONO_TAB);
        mTabItemList.add(TELE_TAB);
    }

    /**
     * One click listener on the banner and on its overlay toggles between the collapsed and
     * expanded states. The expand view's GONE visibility is what marks the banner as collapsed.
     */
    private void setUpNewsFlash() {
        if (mNewsFlash == null) {
            return;
        }

        final LinearLayout newsFlashExpand = findViewById(R.id.news_flash_expand);
        final TextView newsFlashTitleShort = findViewById(R.id.news_flash_title_short);
        final Button newsFlashReadMore = findViewById(R.id.news_flash_read_more);
        final View newsFlashOverlay = findViewById(R.id.news_flash_overlay);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsed: fade out the short title, expand the body and show the read-more
                // button and overlay. Expanded: the reverse.
                if (newsFlashExpand.getVisibility() == View.GONE) {

                    UIUtils.fadeOut(newsFlashTitleShort, 100);
                    UIUtils.expand(newsFlashExpand);
                    UIUtils.fadeIn(newsFlashReadMore, 100);
                    UIUtils.fadeIn(newsFlashOverlay, 100);

                } else {
                    UIUtils.fadeIn(newsFlashTitleShort, 100);
                    UIUtils.fadeOut(newsFlashReadMore, 100);
                    UIUtils.fadeOut(newsFlashOverlay, 100);

                    UIUtils.collapse(newsFlashExpand);
                }
            }
        };

        newsFlashOverlay.setOnClickListener(onClickListener);
        mNewsFlash.setOnClickListener(onClickListener);

        newsFlashReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the news last loaded by FetchNewsFlash, so it matches whatever the banner
                // currently shows.
                ActivityUtils.startNewsDetails(NewsOverviewActivity.this, mNewsFlashCurrentNews);
            }
        });

        refreshNewsFlash();
    }

    /**
     * Kept in a field so every timer tick posts the same Runnable.
     */
    final Runnable refreshNewsFlashRunnable = new Runnable() {
        public void run() {
            refreshNewsFlash();
        }
    };

    /**
     * Hides the scroller while the database holds no news; INVISIBLE keeps its space in the
     * layout. A new news item is fetched only while the short title is visible, so an expanded
     * banner keeps the news being read.
     */
    private void refreshNewsFlash() {
        LogCat.LOGD(LOG_TAG, "Refresh news flash");
        TextView shortTitle = findViewById(R.id.news_flash_title_short);
        final View view = findViewById(R.id.news_flash_scroller);
        if (DatabaseHelper.getNewsSize() == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (shortTitle.getVisibility() == View.VISIBLE) {
            // A fresh task each time, because an AsyncTask instance can execute only once.
            mAsyncTask = new FetchNewsFlash();
            mAsyncTask.execute("");
        }
    }
    /**
     * Both titles get the same text; only the layout differs between the collapsed and expanded
     * views.
     */
    private void setNewsFlashContent(News news) {
        TextView longTitle = findViewById(R.id.news_flash_title_long);
        TextView shortTitle = findViewById(R.id.news_flash_title_short);
        TextView date = findViewById(R.id.news_flash_date);
        shortTitle.setText(news.getTitle());
        longTitle.setText(news.getTitle());
        date.setText(TimeUtils.formatShortDate(NewsOverviewActivity.this, news.getDate()));
    }

    /**
     * Reads the primary colors under the current theme, switches the theme, then reads them again
     * to get the from and to pair. For example, going from page 0 to 2 animates green to red. When
     * the page is the same, the new color is set directly.
     */
    private void switchToPage(int newPage) {
        LinearLayout toolbarContainer = findViewById(R.id.toolbar_container);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        Button newsFlashReadMore = findViewById(R.id.news_flash_read_more);

        int colorFrom = UIUtils.getPrimaryColor(this);
        int colorFromDark = UIUtils.getPrimaryColorDark(this);

        // change the theme
        setTheme(THEME_RES_ID[newPage]);

        int colorTo = UIUtils.getPrimaryColor(this);
        int colorToDark = UIUtils.getPrimaryColorDark(this);

        // Only if we are not in the first startup
        if (newPage != mPreviousPage) {
            UIUtils.animateToolbarColorChange(toolbarContainer, drawerLayout, colorFrom, colorTo, colorFromDark, colorToDark);
        } else {
            toolbarContainer.setBackgroundColor(UIUtils.getPrimaryColor(this));
        }

        if (newsFlashReadMore != null) {
            newsFlashReadMore.setTextColor(UIUtils.getColorStateList(this));
        }

        // Setup navDrawer
        super.setupNavDrawer();

        // Recorded so the next call can tell whether the page changed.
        mPreviousPage = newPage;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_news_overview, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search action view comes from the inflated menu item. It is kept in a field so
        // onPause can collapse it.
        mSearchView = (SearchView) menu.findItem(R.id.options_menu_main_search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                startSearchActivity(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Explicit intent carrying ACTION_SEARCH and the query under SearchManager.QUERY, the same
     * extras a searchable activity receives.
     */
    private void startSearchActivity(String query) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);

        intent.putExtra(SearchManager.QUERY, query);
        startActivity(intent);
    }

    private String getTabTitle(int position) {
        // Indexes outside the title array give "Unknown" instead of throwing.
        if (position < TAB_TITLES_RES_ID.length && position >= 0) {
            return getString(TAB_TITLES_RES_ID[position]);
        } else return "Unknown";
    }

    /**
     * Cache a maximum of 4 fragments, one for each page
     */
    private class ToolbarNewsPagerAdapter extends
            CacheFragmentStatePagerAdapter {
        private int mScrollY = 0;

        /**
         * The tab list is filled here because the ViewPager calls getCount as soon as this adapter
         * is set.
         */
        public ToolbarNewsPagerAdapter(FragmentManager fm) {
            super(fm);

            populateToolbar();
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            Bundle args;
            // default falls through to HOME_TAB, so any position outside 0 to 3 gets a home
            // fragment.
            switch (position) {
            default:
            case HOME_TAB:
                f = new HomeRecyclerFragment();
                if (mScrollY > 0) {
                    args = new Bundle();
                    args.putInt(HomeRecyclerFragment.ARG_INITIAL_POSITION, 1);
                    f.setArguments(args);
                }
                break;
            case NEWS_TAB:
                f = new NewsRecyclerFragment();
                if (mScrollY > 0) {
                    args = new Bundle();
                    args.putInt(HomeRecyclerFragment.ARG_INITIAL_POSITION, 1);
                    f.setArguments(args);
                }
                break;
            case MONO_TAB:
                f = new MonographsRecyclerFragment();
                if (mScrollY > 0) {
                    args = new Bundle();
                    args.putInt(HomeRecyclerFragment.ARG_INITIAL_POSITION, 1);
                    f.setArguments(args);
                }
                break;
            case TELE_TAB:
                f = new NewsTelematicoRecyclerFragment();
                if (mScrollY > 0) {
                    args = new Bundle();
                    args.putInt(HomeRecyclerFragment.ARG_INITIAL_POSITION, 1);
                    f.setArguments(args);
                }
                break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return mTabItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position goes through mTabItemList to a tab index, then to its title string.
            return getTabTitle(mTabItemList.get(position));
        }
    }

    /**
     * Runs on a background thread: it advances currentItem with wraparound and loads that news.
     * onPostExecute then writes it into the banner on the UI thread. With 3 news and currentItem
     * 2, the step gives 3, which is reset to 0.
     */
    private class FetchNewsFlash extends AsyncTask<String, Void, String> {

        public FetchNewsFlash() {

        }

        @Override
        protected String doInBackground(String... params) {
            currentItem += 1;

            if (currentItem >= DatabaseHelper.getNewsSize())
                currentItem = 0;

            mNewsFlashCurrentNews = DatabaseHelper.getNewsByIndex(currentItem);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Skips the view update when no news came back.
            if (mNewsFlashCurrentNews != null)
                setNewsFlashContent(mNewsFlashCurrentNews);
        }
    }

    /**
     * Only logs the clicked item.
     */
    public void onItemClick(News news, int position) {
        LogCat.LOGD("TAG", "onItemClick " + position);
        LogCat.LOGD("TAG", "onItemClick " + news.getTitle());
    }

    /**
     * Starts FCM registration only when no registration id is stored yet, so it does not run again
     * on later launches.
     */
    private void registerOnNotifications() {
        if (PrefUtils.getGcmId(this) == null) {
            new RegisterOnFCM(NewsOverviewActivity.this).execute("");
        }
    }
}

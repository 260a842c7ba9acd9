/*
 * Shared base for the app's screens: it inflates the layout a subclass names, sets the toolbar as
 * the action bar and builds a navigation drawer whose entries open the other screens. A subclass
 * picks its highlighted entry through getSelfNavDrawerItem; returning NAV_INVALID removes the
 * drawer, while a layout id of NAV_INVALID skips most setup. The drawer is rebuilt in onCreate and
 * again in each onResume. While the screen is resumed, a broadcast receiver reloads notifications
 * in the background and may then show the special content dialog. A click fades out the content,
 * closes the drawer and starts the chosen screen after a short delay, or a no-connection screen
 * when offline.
 */
package it.melrorel.android.tmg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.ScrimInsetsScrollView;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.service.errorReport.ErrorReporter;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;
import it.melrorel.android.tmg.utility.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    // delay to launch nav drawer item, to allow close animation to play
    private static final int LAUNCH_DELAY = 350;
    // fade in and fade out durations for the main content when switching between
    // different Activities of the app through the Nav Drawer
    private static final int CONTENT_FADEIN_DURATION = 300;
    private static final int CONTENT_FADEOUT_DURATION = 150;

    // Definitions of nav drawer items,
    // also used as indices into the title and icon arrays below
    protected static final int NAV_INVALID = -1;
    protected static final int NAV_SEPARATOR = -2;
    protected static final int NAV_NONE = -3;
    protected static final int NAV_HOME = 0;
    protected static final int NAV_UTILITY = 1;
    protected static final int NAV_CONTACTS = 2;
    protected static final int NAV_ARCHIVE = 3;
    protected static final int NAV_ABOUT = 4;
    protected static final int NAV_NOTIFICATIONS = 5;
    protected static final int NAV_SPECIAL = 6;
    protected static final int NAV_PRIVATE = 7;
    protected static final int NAV_SETTINGS = 8;
    protected static final int NAV_APPROFOND = 9;
    /**
     * Shares the value 9 with NAV_APPROFOND, so the entry added as NAV_ABOUT_APP takes the index-9
     * title and icon and is routed by the NAV_APPROFOND case when clicked.
     */
    protected static final int NAV_ABOUT_APP = 9;

    // Definitions of string resource id for titles
    private static final int[] NAVDRAWER_TITLE_RES_ID = new int[] {
            R.string.navigation_item_home,
            R.string.navigation_item_utility,
            R.string.navigation_item_contacts,
            R.string.navigation_item_archive,
            R.string.navigation_item_people,
            R.string.navigation_item_notifications,
            R.string.navigation_item_special,
            R.string.navigation_item_private,
            R.string.navigation_item_settings,
            R.string.navigation_item_approfondimenti,
            R.string.navigation_item
    };

    // icons for items of the nav drawer
    private static final int[] NAVDRAWER_ICON_RES_ID = new int[] {
            R.drawable.ic_home, // home
            R.drawable.ic_utility, // utility
            R.drawable.ic_contacts, // contacts
            R.drawable.ic_archive, // archive
            R.drawable.ic_people, // who are we
            R.drawable.ic_notifications, //notifications
            R.drawable.ic_special, // special
            R.drawable.ic_access, // private
            R.drawable.ic_settings, // settings
            R.drawable.ic_news_flash, // news flash
            0
    };

    protected DrawerLayout mDrawerLayout;
    private ViewGroup mDrawerItemsList;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected Toolbar mToolbar;
    protected SpecialContentDialog mSpecialDialog;

    private Context mContext;
    private View.OnClickListener mDefaultHomeOnClickListener;

    /**
     * Drawer entry ids in display order; index i here matches mNavDrawerItemViews[i].
     */
    private ArrayList<Integer> mNavDrawerItems = new ArrayList<>();
    /**
     * Views built for the entries, parallel to mNavDrawerItems, kept so entries can be restyled
     * when the selection changes.
     */
    private View[] mNavDrawerItemViews = null;
    /**
     * Posts the delayed launch of the chosen drawer entry.
     */
    protected Handler mHandler;
    private static ErrorReporter sErrorReporter;

    /**
     * Returns the item in the menu that should be highlighted, one of the
     * constants defined above.
     * <br>
     * By default NAV_INVALID, which removes the nav drawer.
     */
    protected int getSelfNavDrawerItem() {
        return NAV_INVALID;
    }

    /**
     * Each activity overriding BaseActivity needs to provide a valid layout view for painting
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // A subclass returning NAV_INVALID as its layout opts out: no content view, toolbar or
        // drawer is set up, and onResume and onPostCreate also skip their drawer work.
        if (getLayoutResource() == NAV_INVALID) {
            return;
        }
        setContentView(getLayoutResource());
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mToolbar = findViewById(R.id.toolbar_layout);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // Runs after mToolbar is set, because the drawer toggle is created against the toolbar.
        setupNavDrawer();

        mHandler = new Handler();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show up button by default
    }

    protected void setDefaultLocaleAndLanguage() {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Replaces the configuration's locale with Italian and pushes the change into this
        // activity's resources.
        conf.locale = new Locale("it");
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getLayoutResource() != NAV_INVALID) {
            // Each start resets the navigation button to the drawer indicator and its default
            // click handling, so an up arrow set earlier does not carry over.
            showHomeAsBack(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getLayoutResource() == NAV_INVALID) {
            return;
        }
        // fade in main content view if it is not visible already
        View mainContentView = findViewById(R.id.main_content);
        if (mainContentView != null) {
            UIUtils.fadeIn(mainContentView, CONTENT_FADEIN_DURATION);
        } else {
            LogCat.LOGD("BasePostCreate", "No view with ID main_content to fade in.");
        }
        // Rebuilding on every resume refreshes the highlighted entry and the special entry's tag
        // after the user returns from another screen.
        setupNavDrawer();
        mDrawerToggle.syncState();
        // Registered only while resumed; onPause unregisters it.
        registerReceiver(mMessageReceiver, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which happens when onResume returned early for a NAV_INVALID layout; that case is
        // swallowed.
        try {
            unregisterReceiver(mMessageReceiver);
        } catch(IllegalArgumentException ignored) {}
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getLayoutResource() == NAV_INVALID) {
            return;
        }
        // Brings the toggle's indicator in line with the drawer's open or closed state once the
        // activity's state has been restored.
        mDrawerToggle.syncState();
    }

    protected void checkForSpecialContent() {
        // The dialog appears only when the special content has not been visited and the displayed
        // flag is still false.
        if(!PrefUtils.isSpecialContentVisited(this) && !PrefUtils.wasSpecialDialogDisplayed()) {
            mSpecialDialog = new SpecialContentDialog(this);
            mSpecialDialog.show();
        }
    }

    /**
     * Reloads notifications off the main thread and clears the displayed flag, so
     * checkForSpecialContent can show the dialog again afterwards on the main thread, unless the
     * screen has been finished or destroyed by then.
     */
    private class ReloadNotifications extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            DatabaseHelper.reloadNotifications();
            PrefUtils.setSpecialDialogDisplayed(false);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isFinishing() && !isDestroyed())
                checkForSpecialContent();
        }
    }

    /**
     * With true, the drawer indicator is swapped for the up icon and the navigation button acts as
     * Back; with false, the drawer indicator returns and the click listener captured in
     * setupNavDrawer is put back.
     */
    protected void showHomeAsBack(boolean show) {
        LogCat.LOGD("showHomeAsBack", "show home as back " + show);
        mDrawerToggle.setDrawerIndicatorEnabled(!show);
        if (show) {
            mToolbar.setNavigationIcon(R.drawable.ic_up);
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            mDrawerToggle.setToolbarNavigationClickListener(mDefaultHomeOnClickListener);
        }
        mDrawerToggle.syncState();
    }


    /**
     * Any broadcast with the registered action starts a new ReloadNotifications task; the intent's
     * contents are not read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ReloadNotifications reloadNotifications = new ReloadNotifications();
            reloadNotifications.execute("");
        }
    };



    /**
     * Each call creates a fresh toggle, attaches it to the drawer and captures its default
     * navigation click listener for later use by showHomeAsBack.
     */
    protected void setupNavDrawer() {
        // What nav drawer item should be selected?
        int selfItem = getSelfNavDrawerItem();

        // A layout without a drawer_layout view gets no drawer and no toggle.
        if (mDrawerLayout == null) {
            return;
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Saved before any custom listener is set, so showHomeAsBack(false) can restore the
        // toggle's own behaviour.
        mDefaultHomeOnClickListener = mDrawerToggle.getToolbarNavigationClickListener();

        mDrawerLayout.setStatusBarBackgroundColor(UIUtils.getPrimaryColorDark(this));

        ScrimInsetsScrollView navDrawer = mDrawerLayout.findViewById(R.id.nav_drawer);
        if (selfItem == NAV_INVALID) {
            // do not show a nav drawer
            if (navDrawer != null) {
                ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
            }
            // Nulling the layout makes later setupNavDrawer calls, such as the one in onResume,
            // return at once and keep the toggle built here.
            mDrawerLayout = null;
            return;
        }

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        populateNavDrawer();

        // The drawer opens by itself only the first time a screen sets it up, because the flag is
        // stored before the drawer is opened.
        if (!PrefUtils.isWelcomeDone(this)) {
            PrefUtils.markWelcomeDone(this);
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void populateNavDrawer() {
        // Cleared first because this runs on every resume; without it each resume would append
        // another full set of entries.
        mNavDrawerItems.clear();
        mNavDrawerItems.add(NAV_HOME); // home
        mNavDrawerItems.add(NAV_ABOUT_APP); // app info
        mNavDrawerItems.add(NAV_UTILITY); // utility
        mNavDrawerItems.add(NAV_CONTACTS); // contacts
        mNavDrawerItems.add(NAV_ARCHIVE); // archive
        mNavDrawerItems.add(NAV_ABOUT); // who are we?
        mNavDrawerItems.add(NAV_NOTIFICATIONS); // notifications
        mNavDrawerItems.add(NAV_SPECIAL); // special
        mNavDrawerItems.add(NAV_SEPARATOR);
        mNavDrawerItems.add(NAV_PRIVATE); // private section
        mNavDrawerItems.add(NAV_SETTINGS); // settings
        createNavDrawerItems();
    }

    /**
     * Populates the navigation drawer with the appropriate items.
     */
    private void createNavDrawerItems() {
        mDrawerItemsList = findViewById(R.id.navdrawer_items_list);
        if (mDrawerItemsList == null) {
            return;
        }
        // The array is sized from the id list, so both stay the same length and
        // setSelectedNavDrawerItem can walk them together.
        mNavDrawerItemViews = new View[mNavDrawerItems.size()];
        // Drops the views from the previous build before the new ones are added.
        mDrawerItemsList.removeAllViews();
        int i = 0;
        for (int itemId : mNavDrawerItems) {
            mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsList);
            mDrawerItemsList.addView(mNavDrawerItemViews[i]);
            ++i;
        }
    }

    private View makeNavDrawerItem(final int itemId, ViewGroup container) {
        // The entry whose id equals this screen's own item is drawn as selected.
        boolean selected = getSelfNavDrawerItem() == itemId;
        int layoutToInflate = 0;
        if (itemId == NAV_SEPARATOR) {
            layoutToInflate = R.layout.navigation_drawer_separator;
        } else {
            layoutToInflate = R.layout.navigation_drawer_item;
        }

        View view = getLayoutInflater().inflate(layoutToInflate, container, false);

        // Separators get no icon, title, styling or click listener.
        if (itemId == NAV_SEPARATOR) {
            // we are done
            view.setClickable(false);
            view.setFocusable(false);
            return view;
        }

        ImageView iconView = view.findViewById(R.id.navbar_item_icon);
        TextView titleView = view.findViewById(R.id.navbar_item_title);

        // Item ids index both arrays directly: NAV_ARCHIVE (3) gives ic_archive and the archive
        // title. Ids outside the arrays give 0, which hides the icon.
        int iconId = itemId >= 0 && itemId < NAVDRAWER_ICON_RES_ID.length ?
                NAVDRAWER_ICON_RES_ID[itemId] : 0;
        int titleId = itemId >= 0 && itemId < NAVDRAWER_TITLE_RES_ID.length ?
                NAVDRAWER_TITLE_RES_ID[itemId] : 0;

        if(iconId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(getString(titleId));

        formatNavDrawerItem(view, itemId, selected);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavDrawerItemClicked(itemId);
            }
        });

        // The tag is made visible while the special content is still unvisited; otherwise it keeps
        // whatever visibility the layout defines.
        if (itemId == NAV_SPECIAL) {
            TextView tagView = view.findViewById(R.id.navbar_item_tag);

            if(!PrefUtils.isSpecialContentVisited(this)) {
                tagView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private void formatNavDrawerItem(View view, final int itemId, boolean selected) {
        // Separator and NAV_NONE views have no icon or title to style.
        if (itemId == NAV_SEPARATOR || itemId == NAV_NONE) {
            // not applicable
            return;
        }

        ImageView iconView = view.findViewById(R.id.navbar_item_icon);
        TextView titleView = view.findViewById(R.id.navbar_item_title);

        // configure its appearance according to whether or not it's selected
        if (selected) {
            view.setBackgroundResource(R.drawable.selected_navigation_drawer_item_bg);
        }
        // Selected entries use the primary colour for the title text and the icon tint; the others
        // use the dark gray and gray colours.
        titleView.setTextColor(
                selected ? UIUtils.getPrimaryColor(this) : getResources().getColor(R.color.tmg_color_dark_gray));
        iconView.setColorFilter(
                selected ? UIUtils.getPrimaryColor(this) : getResources().getColor(R.color.tmg_color_gray));

        if (itemId == NAV_SPECIAL) {
            TextView tagView = view.findViewById(R.id.navbar_item_tag);
            tagView.setBackgroundColor(UIUtils.getPrimaryColor(this));
        }
    }

    protected void onNavDrawerItemClicked(final int itemId) {
        // Tapping the current screen's own entry only closes the drawer.
        if (itemId == getSelfNavDrawerItem()) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // launch the target Activity after a short delay, to allow the close animation to play
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogCat.LOGD("ItemSelected","Redirect trigerred");
                goToNavDrawerItem(itemId);
            }
        }, LAUNCH_DELAY);

        // The highlight moves at once, while the launch waits LAUNCH_DELAY (350 ms) so the drawer
        // close animation can play; the 150 ms content fade-out finishes well before the launch.
        setSelectedNavDrawerItem(itemId);

        View mainContentView = findViewById(R.id.main_content);
        if (mainContentView != null) {
            UIUtils.fadeOut(mainContentView, CONTENT_FADEOUT_DURATION);
        }

        // close nav drawer
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Restyles every built entry, passing selected as true for the entry whose id matches itemId.
     */
    private void setSelectedNavDrawerItem(int itemId) {
        if (mNavDrawerItemViews != null) {
            for (int i = 0; i < mNavDrawerItemViews.length; i++) {
                // Guards against the view array being longer than the id list.
                if (i < mNavDrawerItems.size()) {
                    int thisItemId = mNavDrawerItems.get(i);
                    formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
                }
            }
        }
    }

    private void goToNavDrawerItem(int item) {
        // Starts from the current intent, so an id with no matching case relaunches this screen's
        // own intent.
        Intent intent = getIntent();

        // Without a connection, every choice is sent to NoConnectionActivity instead.
        if (PrefUtils.hasConnection(this)) {
            switch (item) {
                case NAV_HOME:
                    intent = new Intent(this, NewsOverviewActivity.class);
                    // With CLEAR_TOP, an already running home screen is brought back and the
                    // screens above it are closed rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case NAV_UTILITY:
                    intent = new Intent(this, UtilitiesActivity.class);
                    break;
                case NAV_CONTACTS:
                    intent = new Intent(this, ContactsActivity.class);
                    break;
                case NAV_ARCHIVE:
                    intent = new Intent(this, ArchiveActivity.class);
                    break;
                case NAV_ABOUT:
                    intent = new Intent(this, AboutUsActivity.class);
                    break;
                case NAV_PRIVATE:
                    intent = new Intent(this, PrivateActivity.class);
                    break;
                case NAV_SETTINGS:
                    intent = new Intent(this, PreferencesActivity.class);
                    break;
                case NAV_APPROFOND:
                    intent = new Intent(this, BackForWebviewActivity.class);
                    intent.putExtra(BackForWebviewActivity.URL, "https://www.studio.example/approfondimenti");
                    break;
                case NAV_NOTIFICATIONS:
                    intent = new Intent(this, NotificationsActivity.class);
                    break;
                case NAV_SPECIAL:
                    intent = new Intent(this, SpecialContentActivity.class);
                    break;
            }
        } else {//NO connection -> reroute to no connection activity
            intent = new Intent(this, NoConnectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(intent);
        // Zero-length transitions leave the visible switch to the content fade-out here and the
        // fade-in in the new screen's onResume.
        overridePendingTransition(0,0);
    }


}

/*
 * Shows a swipeable, tabbed list of people, one page per person. onCreate attaches an empty pager
 * adapter, reads back the last page index and starts FetchAboutUs. Its background step loads and
 * sorts the people through initDataset. Its completion step runs refreshDataset on the main
 * thread, which fills the adapter, binds the tabs and moves to the saved page. mActivityDataSet
 * carries the data between the two steps, so refreshDataset must only run after initDataset has
 * set it.
 */
package it.melrorel.android.tmg.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.SinglePersonFragment;
import it.melrorel.android.tmg.model.Person;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AboutUsActivity extends BaseActivity {
    /**
     * Bundle key for the pager index, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CURRENT_CHOICE = "curChoiceAboutUs";

    private ViewPager mViewPager;
    private ToolbarAboutUsPagerAdapter mViewPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private List<Person> mActivityDataSet;
    /**
     * Page to open once the data arrives: 0 on a first launch, otherwise the index restored from
     * the saved state.
     */
    private int curPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogCat.LOGD("AboutUsonCreate", "Started");

        mViewPager = findViewById(R.id.view_pager);

        mViewPagerAdapter = new ToolbarAboutUsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        mSlidingTabLayout = findViewById(R.id.sliding_tabs);

        // The restored index is only applied in refreshDataset, because the pager has no pages
        // until the fetch finishes.
        if(savedInstanceState != null) {
            curPage = savedInstanceState.getInt(KEY_CURRENT_CHOICE, 0);
        }

        new FetchAboutUs().execute("");
    }

    protected void initDataset() {
        // Runs on the AsyncTask worker thread, so the database read stays off the main thread. The
        // result is copied and then sorted by Person's natural ordering, so tab order follows that
        // ordering rather than the order the database returns.
        ArrayList<Person> people = DatabaseHelper.getAboutUs();
        mActivityDataSet = new ArrayList<>(people);
        Collections.sort(mActivityDataSet);
        LogCat.LOGD("AboutUs activity data size",mActivityDataSet.size()+"");
    }

    protected void refreshDataset() {
        // Clearing before adding means a repeated call replaces the pages instead of appending a
        // second copy of every person.
        mViewPagerAdapter.clear();
        mViewPagerAdapter.add(mActivityDataSet);
        mViewPagerAdapter.notifyDataSetChanged();

        // The tabs are bound only after the adapter already holds the sorted list.
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tmg_color_white));
        mSlidingTabLayout.setDistributeEvenly(false);

        // For example, a saved index of 2 with five people opens on the third person in sorted
        // order.
        mViewPager.setCurrentItem(curPage);

        LogCat.LOGD("AboutUs activity data size",mActivityDataSet.size()+"");
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_CHOICE, mViewPager.getCurrentItem());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_us;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_ABOUT;
    }

    /**
     * Every page is backed by mDataSet, so position n maps to the nth sorted person, both for the
     * id passed to the fragment and for the tab title.
     */
    private class ToolbarAboutUsPagerAdapter extends FragmentPagerAdapter {
        final private String TAG = LogCat.makeLogTag("ToolbarNewsPagerAdapter");

        private List<Person> mDataSet;

        public ToolbarAboutUsPagerAdapter(FragmentManager fm) {
            super(fm);
            mDataSet = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            LogCat.LOGD(TAG, "Creating fragment #" + position);
            return SinglePersonFragment.newInstance(mDataSet.get(position).getId());
        }

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataSet.get(position).getName();
        }

        public void clear() {
            this.mDataSet.clear();
        }

        public void add(List<Person> newDataSet){
            this.mDataSet.addAll(newDataSet);
        }
    }

    /**
     * Only the side effects matter here; the returned string is not read by onPostExecute.
     */
    private class FetchAboutUs extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            initDataset();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            refreshDataset();
        }
    }
}

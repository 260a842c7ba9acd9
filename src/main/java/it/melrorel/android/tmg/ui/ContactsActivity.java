/*
 * Shows offices as swipeable pages, one page per office, with a tab strip above them. onCreate
 * wires an empty pager adapter and starts FetchOffices. Its background step copies the offices
 * from DatabaseHelper into mActivityDataSet and sorts them. Its main-thread completion step then
 * fills the adapter, binds the tab strip and selects the page that was current before the activity
 * was recreated. The page index travels through the saved-state bundle under the same key that
 * onCreate reads back.
 */
package it.melrorel.android.tmg.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.SingleOfficeFragment;
import it.melrorel.android.tmg.model.Office;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends BaseActivity {

    private ViewPager mViewPager;
    private int mCurrentPage = 0;
    private ToolbarContactsPagerAdapter mViewPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private List<Office> mActivityDataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogCat.LOGD("ContactsActivity", "Started");
        mViewPager = findViewById(R.id.view_pager);
        mViewPagerAdapter = new ToolbarContactsPagerAdapter(
                getSupportFragmentManager());

        mViewPager.setAdapter(mViewPagerAdapter);
        mSlidingTabLayout = findViewById(R.id.sliding_tabs);
        
        // The restored index is only applied later in refreshDataset, once pages exist; with no
        // saved state the first page, index 0, is shown.
        if (savedInstanceState != null)
            mCurrentPage = savedInstanceState.getInt("curChoiceContacts", 0);
        
        // doInBackground ignores the string argument. Loading runs off the main thread, and the UI
        // is updated afterwards in onPostExecute.
        new FetchOffices().execute("");
    }

    /**
     * Runs on the AsyncTask worker thread, so it must not touch views. It builds a new list, so
     * the sort by Office's natural ordering does not reorder the list returned by the helper.
     */
    protected void initDataset() {
        ArrayList<Office> offices = DatabaseHelper.getOffices();
        mActivityDataSet = new ArrayList<Office>();
        mActivityDataSet.addAll(offices);
        Collections.sort(mActivityDataSet);
        LogCat.LOGD("Contacts activity data size", "" + mActivityDataSet.size());
    }

    /**
     * Must run on the main thread after initDataset has filled mActivityDataSet. Clearing before
     * adding replaces the pages instead of appending duplicates on a later call. The tab strip is
     * bound only after the adapter holds the new data.
     */
    protected void refreshDataset() {
        mViewPagerAdapter.clear();
        mViewPagerAdapter.add(mActivityDataSet);
        mViewPagerAdapter.notifyDataSetChanged();
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tmg_color_white));
        mSlidingTabLayout.setDistributeEvenly(false);
        mViewPager.setCurrentItem(mCurrentPage);
        LogCat.LOGD("Contacts activity data size", "" + mActivityDataSet.size());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoiceContacts", mViewPager.getCurrentItem());
    }


    private class FetchOffices extends AsyncTask<String, Void, String> {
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

    private class ToolbarContactsPagerAdapter extends FragmentStatePagerAdapter {
        private final String TAG = LogCat.makeLogTag("ToolbarContactsAdapter");
        /**
         * The adapter owns this backing list and the activity refills it through clear and add.
         * getCount, getItem and getPageTitle all index into it, so any position must be below its
         * size.
         */
        private List<Office> mDataSet = new ArrayList<Office>();

        public ToolbarContactsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogCat.LOGD(TAG, "Creating fragment #" + position);
            Office office = mDataSet.get(position);
            return SingleOfficeFragment.newInstance(office.getId());
        }

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataSet.get(position).getTitle();
        }
        
        public void clear(){
            mDataSet.clear();
        }

        public void add(List<Office> dataset) {
            mDataSet.addAll(dataset);
        }
    }
    
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contacts;
    }
    
    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_CONTACTS;
    }

}

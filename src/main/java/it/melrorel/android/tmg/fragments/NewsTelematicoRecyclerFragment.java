/*
 * Shows only the items DatabaseHelper.getNewsTelematico returns, sorted in reverse of News's
 * natural order. The base class runs this loading step in its background task and then hands
 * mDataset to the adapter on the UI thread.
 */
package it.melrorel.android.tmg.fragments;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;

public class NewsTelematicoRecyclerFragment extends HomeRecyclerFragment {
    private static final String TAG = LogCat.makeLogTag(NewsTelematicoRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        ArrayList<News> newsTelematico = DatabaseHelper.getNewsTelematico();
        mDataset = new ArrayList<>();
        mDataset.addAll(newsTelematico);
        Collections.sort(mDataset, Collections.<News>reverseOrder());
        LogCat.LOGD("NewsTelematicoRecyclerFragment data size", "" + mDataset.size());
    }
}

/*
 * Shows only news items from the database, sorted in reverse of News's natural order. It replaces
 * just the loading step, which HomeRecyclerFragment runs off the UI thread before refreshing the
 * list.
 */
package it.melrorel.android.tmg.fragments;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;

public class NewsRecyclerFragment extends HomeRecyclerFragment {
    private static final String TAG = LogCat.makeLogTag(NewsRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        ArrayList<News> news = DatabaseHelper.getNews();
        mDataset = new ArrayList<>();
        mDataset.addAll(news);
        Collections.sort(mDataset, Collections.<News>reverseOrder());
        LogCat.LOGD("NewsRecyclerFragment data size", "" + mDataset.size());
    }
}

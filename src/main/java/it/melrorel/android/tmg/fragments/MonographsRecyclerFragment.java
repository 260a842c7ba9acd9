/*
 * Shows only monographs, sorted in reverse of News's natural order. Only the loading step changes.
 * HomeRecyclerFragment runs it on its background task and handles the progress bar, adapter
 * refresh and layout choice.
 */
package it.melrorel.android.tmg.fragments;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;

public class MonographsRecyclerFragment extends HomeRecyclerFragment {
    private static final String TAG = LogCat.makeLogTag(MonographsRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        ArrayList<News> monographs = DatabaseHelper.getMonographs();
        mDataset = new ArrayList<>();
        mDataset.addAll(monographs);
        Collections.sort(mDataset, Collections.<News>reverseOrder());
        LogCat.LOGD("MonographsRecyclerFragment data size", "" + mDataset.size());
    }

}

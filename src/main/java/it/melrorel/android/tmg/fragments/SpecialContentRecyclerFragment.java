/*
 * Fills the inherited HomeRecyclerFragment list with the database's special-content items, sorted
 * in reverse of the natural order of News. When that list is empty, it shows a toast and a
 * background image instead.
 */
package it.melrorel.android.tmg.fragments;

import android.view.View;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment used to display the special content stored in the database, in reverse order.
 *
 */
public class SpecialContentRecyclerFragment extends HomeRecyclerFragment {

    private static final String TAG = LogCat.makeLogTag(SpecialContentRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        // The result is copied into a new list, so the sort acts on the copy and not on the list
        // the helper returned.
        List<News> list = DatabaseHelper.getSpecialContent();
        mDataset = new ArrayList<>();
        mDataset.addAll(list);
        Collections.sort(mDataset, Collections.reverseOrder());
        LogCat.LOGD("NotificationsRecyclerFragment data size", list.size() + "");
    }

    @Override
    protected void refreshDataset() {
        super.refreshDataset();
        // An empty list gets a toast, and the large background image is set and made visible.
        if (mDataset.size() == 0) {
            ActivityUtils.createToast(getActivity(), R.string.special_empty);
            mBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.special_large_bg));
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Lists archived news, loaded from the database through the list's context and sorted in reverse
 * of News's natural order. Loading runs on HomeRecyclerFragment's background task. When it
 * finishes, refreshDataset fills the adapter. If the archive is empty, it then hides the host's
 * remove-all control, shows a toast and shows the archive background image.
 */
package it.melrorel.android.tmg.fragments;

import android.view.View;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.ArchiveActivity;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;

public class ArchiveRecyclerFragment extends HomeRecyclerFragment {
    private static final String TAG = LogCat.makeLogTag(ArchiveRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        // The list's context, unlike getActivity(), is still there if the fragment has been
        // detached before this runs.
        ArrayList<News> news = DatabaseHelper.getArchivedNews(mRecyclerView.getContext());
        mDataset = new ArrayList<>();
        mDataset.addAll(news);
        Collections.sort(mDataset, Collections.<News>reverseOrder());
        LogCat.LOGD("NewsRecyclerFragment data size", "" + mDataset.size());
    }

    @Override
    protected void refreshDataset() {
        super.refreshDataset();
        // Both branches cast the host to ArchiveActivity, so this fragment may only be placed in
        // one. A non-empty result turns the remove-all control back on.
        if (mDataset.size() == 0) {
            ((ArchiveActivity) getActivity()).displayRemoveAll(false);
            ActivityUtils.createToast(getActivity(), R.string.archive_empty);
            mBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.archive_large_bg));
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
        else {
            ((ArchiveActivity) getActivity()).displayRemoveAll(true);
        }
    }
}

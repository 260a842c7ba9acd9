/*
 * Lists stored notifications in reverse of News's natural order, using HomeRecyclerFragment's
 * background load and UI refresh. When there are none, the notification background image is shown
 * in place of the empty list.
 */
package it.melrorel.android.tmg.fragments;

import android.view.View;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsRecyclerFragment extends HomeRecyclerFragment {

    final static private String TAG = LogCat.makeLogTag(NotificationsRecyclerFragment.class.getName());

    @Override
    protected void initDataset() {
        List<News> notifications = DatabaseHelper.getNotifications();

        mDataset = new ArrayList<>();
        mDataset.addAll(notifications);
        Collections.sort(mDataset, Collections.reverseOrder());
        LogCat.LOGD(TAG, "NotificationsRecyclerFragment data size" + notifications.size());
    }

    @Override
    protected void refreshDataset() {
        super.refreshDataset();
        // Checked after super.refreshDataset has already cleared the adapter and hidden the
        // progress bar, so the image appears once the empty list is in place.
        if (mDataset.size() == 0) {
            mBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.notification_large_bg));
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
    }
}

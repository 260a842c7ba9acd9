/*
 * Searches the database for a query handed in through the fragment arguments and lists the matches
 * in reverse of News's natural order. getInstance stores the query. onCreate copies it to mQuery
 * before onCreateView starts the background load, and initDataset reads it on that background
 * thread. An empty result shows a toast and the search background image.
 */
package it.melrorel.android.tmg.fragments;

import android.os.Bundle;
import android.view.View;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRecyclerFragment extends HomeRecyclerFragment {
    private static final String ARG_QUERY = "search_query";
    private static final String TAG = LogCat.makeLogTag(SearchRecyclerFragment.class.getName());
    /**
     * Factory method for a new instance of {@link SearchRecyclerFragment}.
     *
     * @param query The query to search in the DB.
     * @return An instance of fragment.
     */
    public static SearchRecyclerFragment getInstance(String query) {
        SearchRecyclerFragment fragment = new SearchRecyclerFragment();
        /* Pass the query as an argument */
        Bundle bundle = new Bundle();
        bundle.putString(ARG_QUERY, query);
        // The framework keeps arguments when it recreates the fragment, so the query is restored
        // in onCreate.
        fragment.setArguments(bundle);

        return fragment;
    }

    private String mQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mQuery stays null and is passed to searchFor as null.
        if (getArguments() != null)
            mQuery = getArguments().getString(ARG_QUERY);
    }

    @Override
    protected void initDataset() {
        List<News> searchResult = DatabaseHelper.searchFor(mQuery);
        mDataset = new ArrayList<>();
        mDataset.addAll(searchResult);
        Collections.sort(mDataset, Collections.reverseOrder());
        LogCat.LOGD(TAG, "SearchRecyclerFragment data size" + searchResult.size());
    }

    @Override
    protected void refreshDataset() {
        super.refreshDataset();
        // Runs after the base refresh has emptied the adapter, so the toast and image stand for a
        // search with no matches.
        if (mDataset.size() == 0) {
            ActivityUtils.createToast(getActivity(), R.string.search_result_empty);
            mBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.search_large_bg));
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
    }
}

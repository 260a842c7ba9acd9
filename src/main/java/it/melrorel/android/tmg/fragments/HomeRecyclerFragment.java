package it.melrorel.android.tmg.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.HidingScrollListener;
import it.melrorel.android.tmg.components.NewsListAdapter;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.utility.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base list of news plus monographs. Subclasses override initDataset, which runs on a background
 * thread, and refreshDataset, which runs on the UI thread after it.
 */
public class HomeRecyclerFragment extends BaseRecyclerFragment {
    private static final String TAG = LogCat.makeLogTag(HomeRecyclerFragment.class.getName());
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    protected List<News> mDataset;
    private NewsListAdapter mAdapter;
    private ProgressBar mProgressBar;
    protected ImageView mBackgroundImage;

    /**
     * Factory method for a new instance of {@link HomeRecyclerFragment}.
     *
     * @return An instance of fragment.
     */
    public static HomeRecyclerFragment getInstance() {
        HomeRecyclerFragment fragment = new HomeRecyclerFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_frag, container, false);
        view.setTag(TAG);
        final Activity parentActivity = getActivity();

        // These lookups must come before getData below, because getData shows mProgressBar and
        // starts the load.
        mRecyclerView = view.findViewById(R.id.rv_recycle_view);
        mProgressBar = view.findViewById(R.id.rv_progress_bar);
        mBackgroundImage = view.findViewById(R.id.rv_background_image);

        LogCat.LOGD("Homerecycler", "Adapter set to recycle view");
        mAdapter = new NewsListAdapter(getActivity(), getData());
        mRecyclerView.setAdapter(mAdapter);

        // Toolbar hiding applies only when the host is a NewsOverviewActivity. Other hosts get no
        // scroll listener.
        if(parentActivity instanceof NewsOverviewActivity) {
            mRecyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide(int hiddenDistance) {
                    ((NewsOverviewActivity) parentActivity).hideToolbar(
                            hiddenDistance);
                }
                @Override
                public void onShow() {
                    ((NewsOverviewActivity) parentActivity).showToolbar();
                }
            });
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = BaseRecyclerFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // Landscape starts as a grid. refreshDataset switches back to linear when fewer than two
        // items arrive.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCurrentLayoutManagerType = BaseRecyclerFragment.LayoutManagerType.GRID_LAYOUT_MANAGER;
        }

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        return view;
    }

    /** Starts loading the items in the background and returns the list backing the adapter.
     */
    public List<News> getData() {
        // Called from onCreateView. The list returned here only seeds the adapter, because
        // initDataset later assigns a new list. It is taken before the fetch starts, since a fast
        // fetch could assign the new list first and refreshDataset would then clear it.
        if (mDataset == null) {
            mDataset = new ArrayList<>();
        }
        List<News> seed = mDataset;

        mProgressBar.setVisibility(View.VISIBLE);
        new FetchNews().execute("");

        return seed;
    }

    /**
     * Runs off the UI thread, so overrides must only build mDataset and leave views alone. The
     * sort reverses the natural ordering of News, so News must be Comparable.
     */
    protected void initDataset() {
        ArrayList<News> news = DatabaseHelper.getNews();
        ArrayList<News> monographs = DatabaseHelper.getMonographs();
        mDataset = new ArrayList<>();
        mDataset.addAll(news);
        mDataset.addAll(monographs);
        Collections.sort(mDataset, Collections.<News>reverseOrder());
        LogCat.LOGD("HomeRecyclerFragment data size", "" + mDataset.size());
    }

    /**
     * Runs on the UI thread after initDataset. It clears the adapter and refills it from the newly
     * built mDataset.
     */
    protected void refreshDataset() {
        mProgressBar.setVisibility(View.GONE);
        mAdapter.clear();
        mAdapter.add(mDataset);
        mAdapter.notifyDataSetChanged();
        // With zero or one item the linear layout is always used, overriding the landscape grid.
        if (mDataset.size() < 2)
            setRecyclerViewLayoutManager(BaseRecyclerFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER);
        LogCat.LOGD("HomeRecyclerFragment data size", "" + mDataset.size());
    }

    /**
     * Each call to getData starts one of these. onPostExecute hands the loaded list to the UI
     * through refreshDataset, unless the fragment has been detached in the meantime.
     */
    private class FetchNews extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            initDataset();
            publishProgress();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (isAdded())
                refreshDataset();
        }
    }
}

/*
 * Takes the query from an ACTION_SEARCH intent, shows it as the action bar title, and adds a
 * SearchRecyclerFragment for it under the tag "list". No drawer item is marked as its own.
 */
package it.melrorel.android.tmg.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.fragments.SearchRecyclerFragment;

/**
 * Shows the results of the search started from the news overview.
 */
public class SearchResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other actions add nothing. After a recreation the fragment manager restores the
        // fragment, so adding it again would create a second copy.
        if (savedInstanceState == null && Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            getSupportActionBar().setTitle(query);
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment,
                    SearchRecyclerFragment.getInstance(query), "list").commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showHomeAsBack(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_fragment_container;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_NONE;
    }
}

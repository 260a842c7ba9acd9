package it.melrorel.android.tmg.ui;

import android.os.Bundle;
import android.view.View;

import it.melrorel.android.tmg.R;

/**
 * Open this activity when there is no internet connection
 */
public class NoConnectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

	}


	public void retryInternetConnection(View view) {
		// Retrying goes to drawer item 0, the item NewsOverviewActivity reports as its own.
		onNavDrawerItemClicked(0);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_no_connection;
	}

	@Override
	protected int getSelfNavDrawerItem() {
		return -3;
	}



}

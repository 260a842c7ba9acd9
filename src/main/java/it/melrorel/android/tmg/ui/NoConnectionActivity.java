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
		// Retrying goes to the home drawer item, the one NewsOverviewActivity reports as its own.
		onNavDrawerItemClicked(NAV_HOME);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_no_connection;
	}

	@Override
	protected int getSelfNavDrawerItem() {
		return NAV_NONE;
	}



}

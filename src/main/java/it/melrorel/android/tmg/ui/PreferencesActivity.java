/*
 * Puts PrefsFragment into the single-fragment container layout and marks the settings item as this
 * screen's drawer entry.
 */
package it.melrorel.android.tmg.ui;

import android.os.Bundle;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.fragments.PrefsFragment;

/**
 * Settings screen, showing PrefsFragment.
 */
public class PreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the restored fragment is already in place,
        // and replacing it would discard it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, new PrefsFragment()).commit();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_fragment_container;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_SETTINGS;
    }
}

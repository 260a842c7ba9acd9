/*
 * Shows a web page in a fragment, with the address passed in the launching intent under the URL
 * key. On first creation it waits until the toolbar is laid out so the fragment can be given its
 * height. On recreation it reuses the fragment restored under the "web" tag.
 */
package it.melrorel.android.tmg.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;

public class BackForWebviewActivity extends BaseActivity {


    private UtilityWebviewFragment mWebFrag;
    /**
     * Name of the intent extra that holds the address, not the address itself.
     */
    public static String URL="url content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.content_fragment) != null) {

            if (savedInstanceState != null) {
                mWebFrag = (UtilityWebviewFragment) getSupportFragmentManager().findFragmentByTag("web");
                return;
            }

            // Posted to the Toolbar so that its height is known when the fragment is created.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    mWebFrag = UtilityWebviewFragment.getInstance(getIntent().getStringExtra(URL),
                            "html",
                            mToolbar.getHeight());
                    ft.replace(R.id.content_fragment, mWebFrag,"web");
                    // Adding to the back stack makes the first Back press reverse this transaction
                    // before the activity itself finishes.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_recycleview;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_APPROFOND;
    }

}

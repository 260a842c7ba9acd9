/*
 * Hosts a private list fragment and swaps in a web view fragment when an item is picked. On first
 * creation it adds the list fragment under tag "list"; after recreation it only re-binds the
 * existing fragments by tag. Choosing an item replaces the container content with a web fragment
 * tagged "web" on the back stack. The Back key is offered to that web fragment first, and the
 * activity only handles Back itself when goBack returns false.
 */
package it.melrorel.android.tmg.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.fragments.PrivateListViewFragment;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;
import it.melrorel.android.tmg.model.PrivateItem;
import it.melrorel.android.tmg.utility.UIUtils;

public class PrivateActivity extends BaseActivity implements UtilityWebviewFragment.WebviewListener{

    private PrivateListViewFragment mListFrag;
    private UtilityWebviewFragment   mWebFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the layout has no R.id.content_fragment, no fragment is added or bound.
        if (null != findViewById(R.id.content_fragment)) {

            //IF THIS IS NOT THE FIRST LOAD, FRAGMENTS ALREADY CREATED BY ANDROID

            if (null != savedInstanceState) {
                mListFrag = (PrivateListViewFragment) getSupportFragmentManager().findFragmentByTag("list");
                mWebFrag = (UtilityWebviewFragment) getSupportFragmentManager().findFragmentByTag("web");
                // Returning here keeps a second list fragment from being added on top of the one
                // the fragment manager restored.
                return;
            }


            mListFrag = new PrivateListViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, mListFrag, "list")
                    .commit();
        }
    }

    public void listItemSelected(PrivateItem item) {

        //SHOW BACK BUTTON IN top left icon
        showHomeAsBack(true);

        //ASSIGN NEW FRAGMENT
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        mWebFrag = UtilityWebviewFragment.getInstance(item.getUrl(), "html",0);
        ft.replace(R.id.content_fragment,mWebFrag,"web");

        // Keeping the replacement on the back stack lets Back pop the web fragment and bring the
        // list back.
        ft.addToBackStack(null);

        ft.commit();

        // FADE IN ANIMATION
        View v = findViewById(R.id.content_fragment);
        UIUtils.fadeIn(v, 250);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_PRIVATE;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_fragment_container;
    }

    @Override
    public void onBackPressed() {
            // mWebFrag is never cleared, so once a page has been opened, every later Back press is
            // offered to it first.
            if (null != mWebFrag) {
                if (!mWebFrag.goBack())
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
    }

    @Override
    public void showBackButton(boolean show) {
        showHomeAsBack(show);
    }

}

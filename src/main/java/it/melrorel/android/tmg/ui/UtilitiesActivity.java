/*
 * Hosts the utilities list and opens the chosen utility as a calculator, an HTML page or a PDF
 * viewer, each replacing the list on the back stack. Utility type 0 opens the calculator, type 2 a
 * web fragment in "html" mode, and type 1 one in "pdf" mode. For three fixed PDF addresses, the
 * share action is shown and the address is kept in sharePdfUrl, which survives recreation through
 * the saved state. Sharing builds a text/plain send intent whose subject and body are picked by
 * matching that address. Back goes to the web fragment first; when the activity pops, it also
 * hides the share action.
 */
package it.melrorel.android.tmg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.fragments.UtilityCalculatorFragment;
import it.melrorel.android.tmg.fragments.UtilityListViewFragment;
import it.melrorel.android.tmg.fragments.UtilityWebviewFragment;
import it.melrorel.android.tmg.model.Utility;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.UIUtils;

public class UtilitiesActivity extends BaseActivity implements UtilityWebviewFragment.WebviewListener{

    private UtilityListViewFragment mListFrag;
    private UtilityCalculatorFragment   mCalcFrag;
    private UtilityWebviewFragment     mWebFrag;
    private Menu mMenu;
    /**
     * Reset to "" on each selection and set to the document address only for the three shareable
     * PDFs; it is saved and restored under "share_pdf_url".
     */
    private String sharePdfUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != findViewById(R.id.content_fragment)) {

            //IF THIS IS NOT THE FIRST LOAD, FRAGMENTS ALREADY CREATED BY ANDROID

            if (null != savedInstanceState) {
                // Re-bound by tag after recreation. Fragments that were never opened stay null. The
                // shared link comes back from the saved state.
                mListFrag = (UtilityListViewFragment) getSupportFragmentManager().findFragmentByTag("list");
                mCalcFrag = (UtilityCalculatorFragment) getSupportFragmentManager().findFragmentByTag("calc");
                mWebFrag = (UtilityWebviewFragment) getSupportFragmentManager().findFragmentByTag("web");
                sharePdfUrl = savedInstanceState.getString("share_pdf_url");
                return;
            }

            // Reached only on a first load, so the list fragment is added once.
            mListFrag = new UtilityListViewFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, mListFrag, "list")
                    .commit();
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_UTILITY;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_fragment_container;
    }

     public void listItemSelected(Utility utility) {

         // Cleared first, so a PDF opened earlier is not shared after the user picks a different
         // utility.
         sharePdfUrl="";

        //SHOW BACK BUTTON IN top left icon
        showHomeAsBack(true);

        // The types are tested with separate ifs. A type other than 0, 1 or 2 adds no fragment,
        // but still shows the back arrow and runs the fade-in.
        if (utility.getType()==0)
        openCalcFragment();

        //ASSIGN NEW FRAGMENT
        if (utility.getType()==2) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Both the HTML and PDF modes use the tag "web", so re-binding after recreation finds
            // whichever page was opened last.
            mWebFrag = UtilityWebviewFragment.getInstance(utility.getUrl(), "html",0);
            ft.replace(R.id.content_fragment, mWebFrag, "web");

            ft.addToBackStack(null);

            ft.commit();
        }
        if (utility.getType()==1) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                mWebFrag = UtilityWebviewFragment.getInstance(utility.getUrl(), "pdf",0);
                ft.replace(R.id.content_fragment, mWebFrag, "web");

                ft.addToBackStack(null);

                ft.commit();

                //SHOW SHARE OPTION IN THE ACTION BAR

                if (utility.getUrl().equals("https://drive.google.com/file/d/1UUhItoJZMtvt55QkpWJv2rIFD4Np7LS0/view?usp=sharing" )||
                    utility.getUrl().equals("https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/Allegato-InformativaN.109-2015(CodiceDeontologico).pdf")||
                    utility.getUrl().equals("https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/ManualeConservazioneSostitutiva.pdf")) {
                    // This uses the menu kept by onCreateOptionsMenu.
                    mMenu.findItem(R.id.mnd_menu_share).setVisible(true);
                    sharePdfUrl = utility.getUrl();
                }

            }


            // FADE IN ANIMATION
        View v = findViewById(R.id.content_fragment);
        // The container fades in over 250 ms after whichever fragment was committed.
        UIUtils.fadeIn(v, 250);
    }

    private void openCalcFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The "calc" tag lets onCreate find this fragment after recreation, so onButtonClick keeps
        // forwarding clicks to it.
        mCalcFrag = UtilityCalculatorFragment.getInstance();
        ft.replace(R.id.content_fragment,mCalcFrag,"calc");

        ft.addToBackStack(null);

        ft.commit();

    }

    public void onButtonClick(View button)
    {
        // Clicks are ignored until a calculator has been opened or re-bound.
        if (mCalcFrag != null) {
            mCalcFrag.onButtonClick(button);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the address keeps the share action's target across recreation, such as a
        // rotation.
        outState.putString("share_pdf_url", sharePdfUrl);
    }

    @Override
    public void onBackPressed() {
        // The share item is hidden on every pop done by the activity, both when the web fragment
        // cannot go back and when no web fragment exists.
        if (null != mWebFrag) {
            if (!mWebFrag.goBack()) {
                mMenu.findItem(R.id.mnd_menu_share).setVisible(false);
                super.onBackPressed();
            }
        } else {
            mMenu.findItem(R.id.mnd_menu_share).setVisible(false);
            super.onBackPressed();
        }
    }

    @Override
    public void showBackButton(boolean show) {
        showHomeAsBack(show);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        menu.findItem(R.id.mnd_menu_download).setVisible(false); //default value for download in news
        menu.findItem(R.id.mnd_menu_share).setVisible(false); //default value for share in pdf reader

        // When a web fragment is bound, share is made visible whatever page it shows, including
        // non-shareable ones after recreation.
        if (mWebFrag != null) menu.findItem(R.id.mnd_menu_share).setVisible(true);

        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        LogCat.LOGD("onOptionsItemSelected", item.getTitle()+"");

        // After sharing, the click still falls through to the base class handler.
        if (item.getItemId() == R.id.mnd_menu_share){
            shareLink();
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareLink() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
         sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // The body is the matched address, two line breaks, then the signature string. When
        // nothing matches, the intent carries no subject or text, but the chooser still opens.
        if (sharePdfUrl.equals("https://drive.google.com/file/d/1UUhItoJZMtvt55QkpWJv2rIFD4Np7LS0/view?usp=sharing")) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_pricelist_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://drive.google.com/file/d/1UUhItoJZMtvt55QkpWJv2rIFD4Np7LS0/view?usp=sharing\n\n" +
                getString(R.string.share_news_signature));
        } else if (sharePdfUrl.equals("https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/Allegato-InformativaN.109-2015(CodiceDeontologico).pdf")){
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_codice_deontologico_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/Allegato-InformativaN.109-2015(CodiceDeontologico).pdf\n\n" +
                getString(R.string.share_news_signature));
        } else if (sharePdfUrl.equals("https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/ManualeConservazioneSostitutiva.pdf")){
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_manuale_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/ManualeConservazioneSostitutiva.pdf\n\n" +
                getString(R.string.share_news_signature));
        }
        // A chooser titled with the share_news string makes the user pick the receiving app each
        // time.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_news)));
    }
}

/*
 * Hosts the archive list fragment and a menu action that empties the archive. The fragment is
 * added once and looked up by its "list" tag after recreation, and every onResume asks it to
 * reload its data. The "remove all" menu item starts hidden, and displayRemoveAll shows or hides
 * it once the menu exists. Confirming the prompt clears the archive in the database and then
 * reloads the list.
 */
package it.melrorel.android.tmg.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.fragments.ArchiveRecyclerFragment;
import it.melrorel.android.tmg.utility.LogCat;

public class ArchiveActivity extends BaseActivity {
    private ArchiveRecyclerFragment mListFrag;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The fragment is only added when the inflated layout has the content container.
        if (findViewById(R.id.content_fragment) != null) {

            // After recreation the fragment manager restores the fragment itself, so it is found
            // by tag instead of being added a second time on top of it.
            if (savedInstanceState != null) {
                mListFrag = (ArchiveRecyclerFragment) getSupportFragmentManager().findFragmentByTag("list");
                return;
            }

            mListFrag = new ArchiveRecyclerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, mListFrag,"list").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, so changes made on other
        // screens appear here.
        refreshData();

    }
    public void refreshData(){
        mListFrag.getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_archive, menu);
        // Stays hidden until displayRemoveAll(true) is called.
        menu.findItem(R.id.mnd_menu_remove_all).setVisible(false);

        // Kept so displayRemoveAll can change the item's visibility later.
        mMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        LogCat.LOGD("onOptionsItemSelected",""+item.getTitle());

        if (item.getItemId() == R.id.mnd_menu_remove_all) {
            createPromptAndRemoveAll();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls made before the menu is created are ignored because mMenu is still null.
     */
    public void displayRemoveAll(boolean display) {
        if (null != mMenu) {
            mMenu.findItem(R.id.mnd_menu_remove_all).setVisible(display);
        }
    }

    /** Displays a prompt for removing all articles in the archive
     */
    private void createPromptAndRemoveAll() {
        Context context = this;
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.archive_clear_title))
                .setMessage(getString(R.string.archive_clear_text))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The archive is cleared first and then reloaded, so the list shows the
                        // emptied archive at once.
                        DatabaseHelper.clearArchive(context);
                        refreshData();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_single_recycleview;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAV_ARCHIVE;
    }
}

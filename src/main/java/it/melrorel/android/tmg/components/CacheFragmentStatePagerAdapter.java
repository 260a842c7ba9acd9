package it.melrorel.android.tmg.components;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter whose pages come from createItem(position); the base class keeps
 * each page's fragment, and its state once it is destroyed, per position.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    protected abstract Fragment createItem(int position);
}

/*
 * Shows the titles of the private items from DatabaseHelper.getPrivateList in a ListView and
 * passes a tapped item to the host. The list is loaded on the first onCreateView and kept in
 * mPrivateItems, so a recreated view reuses it instead of querying again. Each resume asks the
 * host to hide its back button when the host implements UtilityWebviewFragment.WebviewListener.
 */
package it.melrorel.android.tmg.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.PrivateItem;
import it.melrorel.android.tmg.ui.PrivateActivity;

import java.util.List;

/**
 * A fragment showing the list of private items. Selecting an item
 * forwards it to the containing {@link PrivateActivity}.
 */
public class PrivateListViewFragment extends Fragment {

    private ListView mListView;
    /**
     * Null until the first onCreateView. After that it is never reloaded for this fragment
     * instance.
     */
    private List<PrivateItem> mPrivateItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_utility_list, container, false);
        mListView = rootView.findViewById(R.id.util_list_view);
        createPrivateList();
        // The adapter and the click listener share mPrivateItems, so a clicked position indexes
        // the same item that is displayed.
        ListAdapter adapter = new ListAdapter(getActivity(), R.layout.list_item_private, mPrivateItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Casts the host to PrivateActivity, so the fragment may only be placed in that
            // activity.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((PrivateActivity) getActivity()).listItemSelected(mPrivateItems.get(position));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A host that is not a WebviewListener makes the cast throw ClassCastException, which is
        // caught so the resume goes on.
        try {
            ((UtilityWebviewFragment.WebviewListener) getActivity()).showBackButton(false); // Hide the back button when the list is displayed
        }
        catch (ClassCastException e) {
            // The activity does not implement WebviewListener
        }
    }
    private void createPrivateList(){
        if (mPrivateItems == null) {
            mPrivateItems = DatabaseHelper.getPrivateList();
        }
    }

    public class ListAdapter extends ArrayAdapter<PrivateItem> {
        public ListAdapter(Context context, int resource, List<PrivateItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. A new row is inflated only when the list has none to
            // offer, and it is not attached, since the ListView adds it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_private, parent, false);
            }
            PrivateItem item = getItem(position);
            // A null item returns the row without setting its title.
            if (item != null) {
                TextView title =
                        convertView.findViewById(R.id.util_item_title);
                title.setText(item.getTitle());

            }
            return convertView;
        }
    }
}

/*
 * Shows a fixed list of utilities in a ListView and hands the tapped one to the host activity.
 * onCreateView inflates the layout, builds the list once through createUtilities, and binds it
 * through the inner ListAdapter, which fills each row's title, description and icon from a
 * Utility. The click listener and the adapter share the same mUtilities list, so a row position
 * maps directly to the entry at that index. On resume the fragment asks the host, when it
 * implements WebviewListener, to hide its back button.
 */
package it.melrorel.android.tmg.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.model.Utility;
import it.melrorel.android.tmg.ui.UtilitiesActivity;

import java.util.ArrayList;
import java.util.List;

public class UtilityListViewFragment extends Fragment {

    private ListView mListView;
    /**
     * Built lazily by createUtilities and kept for the life of the fragment instance; its order is
     * the row order shown and the index used by the click handler.
     */
    private List<Utility> mUtilities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_utility_list, container, false);
        mListView = rootView.findViewById(R.id.util_list_view);
        // Must run before the adapter is created, since the adapter is handed this list.
        createUtilities();
        ListAdapter adapter = new ListAdapter(getActivity(), R.layout.list_item_utility, mUtilities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The host must be a UtilitiesActivity, or the cast throws. Position indexes
            // mUtilities directly, so tapping the third row passes the third Utility.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((UtilitiesActivity) getActivity()).listItemSelected(mUtilities.get(position));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A host that does not implement WebviewListener makes the cast fail; the exception is
        // caught and the back button state is left as it is.
        try {
            ((UtilityWebviewFragment.WebviewListener) getActivity()).showBackButton(false);
        } catch (ClassCastException e) {
        }
    }

    private void createUtilities() {

        // The null check means a second onCreateView on the same instance, as when the view is
        // rebuilt, reuses the existing seven entries instead of adding them again.
        if (mUtilities == null) {
            mUtilities = new ArrayList<>();
            // Each entry takes a title and a description string resource, an int passed through to
            // Utility, a URL (empty for this first one) and a drawable used as the row icon.
            mUtilities.add(new Utility(
                    getString(R.string.utility_calculator),
                    getString(R.string.utility_calculator_description),
                    0,
                    "",
                    R.drawable.ic_calc));
            mUtilities.add(new Utility(
                    getString(R.string.utility_schedule),
                    getString(R.string.utility_schedule_description),
                    2,
                    "https://www1.agenziaentrate.gov.it/strumenti/scadenzario/main.php?mesesel=&vista=1",
                    R.drawable.ic_html));
            mUtilities.add(new Utility(
                    getString(R.string.utility_control_vat),
                    getString(R.string.utility_control_vat_description),
                    2,
                    "http://www1.agenziaentrate.gov.it/servizi/vies/vies.htm",
                    R.drawable.ic_html));
            mUtilities.add(new Utility(
                    getString(R.string.utility_check_vat),
                    getString(R.string.utility_check_vat_description),
                    2,
                    "https://telematici.agenziaentrate.gov.it/VerificaPIVA/Scegli.do?parameter=verificaPiva",
                    R.drawable.ic_html));
            mUtilities.add(new Utility(
                    getString(R.string.utility_prices),
                    getString(R.string.utility_prices_description),
                    1,
                    "https://drive.google.com/file/d/1UUhItoJZMtvt55QkpWJv2rIFD4Np7LS0/view?usp=sharing",
                    R.drawable.ic_pdf));
            mUtilities.add(new Utility(
                    getString(R.string.utility_codice_deontologico),
                    getString(R.string.utility_codice_deontologico_description),
                    1,
                    "https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/Allegato-InformativaN.109-2015(CodiceDeontologico).pdf",
                    R.drawable.ic_pdf));
            mUtilities.add(new Utility(
                    getString(R.string.utility_manuale),
                    getString(R.string.utility_manuale_description),
                    1,
                    "https://docs.google.com/gview?embedded=true&url=https://files.example/UserFiles/files/documents/ManualeConservazioneSostitutiva.pdf",
                    R.drawable.ic_pdf));
        }

    }

    public class ListAdapter extends ArrayAdapter<Utility> {

        public ListAdapter(Context context, int resource, List<Utility> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the ListView offers one; only new rows are inflated, with
            // attachToRoot false because the ListView adds the view itself.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_utility, parent,
                        false);
            }

            Utility item = getItem(position);
            // A null item leaves the row untouched, so a recycled row would keep its previous
            // contents.
            if (item!= null) {
                TextView title = v.findViewById(R.id.util_item_title);
                TextView description = v.findViewById(R.id.util_item_description);
                ImageView icon = v.findViewById(R.id.util_item_icon);
                title.setText(item.getTitle());
                description.setText(item.getDescription());
                // The icon is looked up from the drawable resource id stored in the Utility.
                icon.setImageDrawable(getResources().getDrawable(item.getIcon()));

            }
            return v;

        }

    }

}

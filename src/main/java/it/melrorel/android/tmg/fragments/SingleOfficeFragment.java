/*
 * Shows one office from the local database as a header plus a nested list of contact rows.
 * newInstance stores the office id in the arguments, onCreate reads it, and onCreateView binds the
 * views and starts FetchOffice. FetchOffice loads mOffice off the main thread, then calls
 * refreshDataset on the main thread. refreshDataset sets the title and header image, then builds
 * the body with getOfficeView, which adds the address, the office's own contacts, representatives,
 * workers and, by calling itself, each sub-department. Contact rows dial, open email or copy on
 * tap, and copy their value on long press.
 */
package it.melrorel.android.tmg.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.Contact;
import it.melrorel.android.tmg.model.Office;
import it.melrorel.android.tmg.model.Person;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.UIUtils;

import java.util.ArrayList;

public class SingleOfficeFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the id to
     * arrive.
     */
    private static final String ARG_OFFICE_ID = "office_id";

    /**
     * Stays null when the fragment was created without arguments, and is passed unchanged to the
     * database lookup.
     */
    private String mOfficeId;
    /**
     * Written by the background task and read only after it finishes, in refreshDataset.
     */
    private Office mOffice;
    private ImageView mImage;
    private TextView mTitle;
    private ViewGroup mOfficeInfo;
    /**
     * The parent passed to onCreateView, kept only to give layout parameters when the office tree
     * is inflated; nothing is attached to it here.
     */
    private ViewGroup mContainer;
    private ViewGroup mOfficeContactsList;

    /**
     * Android recreates fragments through this no-argument constructor, so any input has to travel
     * in the arguments instead.
     */
    public SingleOfficeFragment() {
    }

    /**
     * The framework keeps arguments when it recreates the fragment, so the id survives rotation
     * and process restore.
     */
    public static SingleOfficeFragment newInstance(String officeId) {
        SingleOfficeFragment fragment = new SingleOfficeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OFFICE_ID, officeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCat.LOGD("SingleOfficeFragment", "onCreate fragment");
        if (getArguments() != null) {
            mOfficeId = getArguments().getString(ARG_OFFICE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogCat.LOGD("SingleOfficeFragment", "Creating view fragment");
        mContainer = container;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_single_office, container, false);
        mTitle = v.findViewById(R.id.so_title);
        mImage = v.findViewById(R.id.so_image);
        mOfficeContactsList = v.findViewById(R.id.so_office_contacts_list);

        // The views are found before the task starts because onPostExecute writes to them.
        new FetchOffice().execute("");
        return v;
    }

    private void loadOfficeDataAsync(){
        // Runs on the FetchOffice background thread, so it must not touch any view.
        mOffice = DatabaseHelper.getOffices(mOfficeId);
    }

    private void refreshDataset() {
        mTitle.setText(mOffice.getTitle());
        replaceImage();
        // Clearing first keeps a repeated refresh from stacking a second office tree under the
        // first.
        mOfficeContactsList.removeAllViews();
        // false marks the top level: the name row is hidden, since mTitle already shows the title,
        // and a separator follows the office's own contacts.
        ViewGroup toAdd = getOfficeView(mContainer, mOffice, false);
        mOfficeContactsList.addView(toAdd);
    }

    /**
     * Builds one office block; department is false for the office itself and true for nested
     * sub-departments. Children are added in this order: optional name, address row, office
     * contacts, a separator at the top level only, a section title, named representatives, an
     * optional other-workers title, workers, then each sub-department after its own separator.
     */
    private ViewGroup getOfficeView(ViewGroup container, Office office, boolean department) {
        ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.contact_office_item, container, false);
        TextView officeName = view.findViewById(R.id.contact_name_item_text);
        // The name row appears only for sub-departments whose title is not null.
        if (office.getTitle() == null || !department) {
            officeName.setVisibility(View.GONE);
        } else
            officeName.setText(office.getTitle());

        if (office.getAddress() != null) {
            // The address reuses the contact-row layout, inflated with view only as the
            // layout-params parent and attached explicitly below.
            View address = getActivity().getLayoutInflater().inflate(R.layout.contact_item, view, false);
            final String addressOfOffice = office.getAddress();
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Long press copies the address text; returning true consumes the event, so no click
            // follows.
            address.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtils.copyToClipboard(getActivity(), addressOfOffice);
                    return true;
                }
            });
            TextView contactTextView = address.findViewById(R.id.contact_item_text);
            TextView contactSubtitleView = address.findViewById(R.id.contact_item_subtitle);
            ImageView contactIcon = address.findViewById(R.id.contact_item_icon);

            contactTextView.setText(office.getAddress());
            // An address has no subtitle, so that line is hidden; the marker icon is tinted the
            // same way as contact icons.
            contactSubtitleView.setVisibility(View.GONE);
            contactIcon.setImageResource(R.drawable.ic_marker);
            contactIcon.setColorFilter(UIUtils.getPrimaryColor(getActivity()));
            view.addView(address);
        }

        if (office.getOfficeContacts() != null) {
            addContactsToView(view, office.getOfficeContacts());
        }

        // Sub-departments skip this separator because the loop below already puts one before each
        // of them.
        if(!department)
            addSeparator(view);
        //gerarchia
        view.addView(getContactTitle(view));
        // Representatives are added with their names shown.
        if (office.getRepresents() != null) {
            addPersonsToView(view, office.getRepresents(), true);
        }
        // Added only at the top level and only when there is at least one worker. getContactTitle
        // inflates a fresh view on each call, so this title is a separate view from the one above,
        // with its text replaced.
        if (!department && office.getWorkers() != null && office.getWorkers().size() > 0){
            TextView title = (TextView) getContactTitle(view);
            title.setText(getString(R.string.office_other_workers));
            view.addView(title);
        }
        if (office.getWorkers() != null) {
            // Workers are added with their names hidden; each name shows instead as the subtitle
            // of that worker's contacts.
            addPersonsToView(view, office.getWorkers(), false);
        }

        if (office.getDepartments() != null) {
            for (Office subDepartment : office.getDepartments()) {
                addSeparator(view);
                // Recursion follows the data: a department that has its own departments nests
                // another block inside this one, at any depth.
                view.addView(getOfficeView(view, subDepartment, true));
            }
        }
        return view;
    }

    /**
     * When rappresentant is true the name heads the person's block. Otherwise the name row is
     * hidden and the name is written into the subtitle of every contact of that person, which
     * changes those Contact objects before setContactContent reads them.
     */
    private void addPersonsToView(ViewGroup container, ArrayList<Person> persons, boolean rappresentant) {
        for (Person p : persons) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.contact_person_item, container, false);
            TextView personName = v.findViewById(R.id.contact_person_item_text);
            if (rappresentant) {
                personName.setText(p.getName());
            } else {
                personName.setVisibility(View.GONE);
                for(Contact c: p.getContacts()){
                    c.setSubtitle(p.getName());
                }
            }
            ViewGroup contactsGroup = v.findViewById(R.id.contact_person_item_contacts);
            // Contacts go into the person's inner group, not directly into container.
            addContactsToView(contactsGroup, p.getContacts());
            container.addView(v);
        }
    }

    private void addContactsToView(ViewGroup container, ArrayList<Contact> contacts) {
        // c is final so each row's listeners capture the contact of their own row.
        for (final Contact c : contacts) {
            View contact = getActivity().getLayoutInflater().inflate(R.layout.contact_item, container, false);
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactItemClicked(c);
                }
            });
            contact.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtils.copyToClipboard(getActivity(), c.getContact());
                    return true;
                }
            });
            // Text and icon are set separately; setContactFormat hides the icon for types it does
            // not map.
            setContactContent(contact, c);
            setContactFormat(contact, c);
            container.addView(contact);
        }
    }

    /**
     * Picks the header image from the office title. It first tries an exact, case-sensitive match
     * on one of four titles, then a case-insensitive substring check.
     */
    private void replaceImage() {
        int res = 0;
        switch (mOffice.getTitle()) {
            case "Grado":
                res = R.drawable.grado;
                break;
            case "Turriaco":
                res = R.drawable.turriaco;
                break;
            case "Trieste":
                res = R.drawable.trieste;
                break;
            case "Monfalcone":
                res = R.drawable.monfalcone;
                break;
        }
        // The contains check catches titles the exact switch cannot, such as longer titles or
        // other casings, and its image wins when it matches.
        if (mOffice.getTitle().toLowerCase().contains("cervignano")) {
            res = R.drawable.cervignano;
        }
        // 0 means no title matched: the image view is removed from the layout and the title turns
        // black.
        if (res != 0)
            mImage.setImageDrawable(getActivity().getResources().getDrawable(res));
        else {
            mImage.setVisibility(View.GONE);
            mTitle.setTextColor(getActivity().getResources().getColor(R.color.tmg_color_black));
        }
    }


    /**
     * Maps the contact type to an icon; an unmatched type leaves icon at 0, which hides the icon
     * view.
     */
    private void setContactFormat(View contact, Contact c) {
        int icon = 0;
        if (c.getType() == Contact.PHONE)
            icon = R.drawable.ic_phone;
        else if (c.getType() == Contact.MAIL)
            icon = R.drawable.ic_mail;
        else if (c.getType() == Contact.OTHER)
            icon = R.drawable.ic_other;

        ImageView contactIcon = contact.findViewById(R.id.contact_item_icon);
        if (icon == 0)
            contactIcon.setVisibility(View.GONE);
        else {
            contactIcon.setImageResource(icon);
            contactIcon.setColorFilter(UIUtils.getPrimaryColor(getActivity()));
        }
    }

    private void setContactContent(View contact, Contact c) {
        TextView contactTextView = contact.findViewById(R.id.contact_item_text);
        TextView contactSubtitleView = contact.findViewById(R.id.contact_item_subtitle);
        contactTextView.setText(c.getContact());
        // A null or empty subtitle hides the line; workers' contacts get the person's name here
        // from addPersonsToView.
        if (c.getSubtitle() == null || c.getSubtitle().equals("")) {
            contactSubtitleView.setVisibility(View.GONE);
        } else
            contactSubtitleView.setText(c.getSubtitle());
    }

    /**
     * Phone opens the dialer with the number filled in, without placing the call. Email opens a
     * chooser. If no app can handle either, the error is only logged. OTHER copies the value to the
     * clipboard. Any further type does nothing.
     */
    private void onContactItemClicked(Contact contact) {
        if (contact.getType() == Contact.PHONE) {
            // For example, a contact value 12345 gives the URI tel:12345; ACTION_DIAL only fills
            // in the dialer and needs no call permission.
            String uri = "tel:" + contact.getContact();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(uri));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                LogCat.LOGD("DIAL CLICKED", "There is no dialer installed.");
            }
        }
        if (contact.getType() == Contact.MAIL) {
            //CLicca su EMAIL
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email messages, and
            // EXTRA_EMAIL takes an array of recipients.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getContact()});
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                LogCat.LOGD("SEND EMAIL CLICKED", "There are no email clients installed.");
            }
        }
        if (contact.getType() == Contact.OTHER) {
            ActivityUtils.copyToClipboard(getActivity(), contact.getContact());
        }
    }

    /**
     * Adds a separator view between contact items.
     *
     * @param parent {@link ViewGroup}
     */
    private void addSeparator(ViewGroup parent) {
        int layoutId = R.layout.contact_item_separator;
        // Inflated with parent only for layout parameters, then appended at the end of parent.
        View separator = getActivity().getLayoutInflater().inflate(layoutId, parent, false);
        parent.addView(separator);
    }

    // Inflates a section title view for the contact list
    private View getContactTitle(ViewGroup parent){
        int layoutId = R.layout.contact_item_title;
        return getActivity().getLayoutInflater().inflate(layoutId, parent, false);
    }

    /**
     * doInBackground does the database read; onPostExecute runs on the main thread, where views
     * may be touched while the fragment is still added. The string argument and the result are
     * not used.
     */
    private class FetchOffice extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadOfficeDataAsync();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Without this check, a task finishing after the fragment is removed would reach
            // getActivity() in refreshDataset with no activity attached.
            if (isAdded())
                refreshDataset();
        }
    }

}

/*
 * Shows one person from the local database: a name, an optional picture loaded with Picasso, an
 * HTML-formatted description and a sorted list of contact rows. newInstance puts the person id
 * into the arguments, onCreate reads it, and onCreateView binds the views and starts FetchPerson.
 * FetchPerson loads mPerson through DatabaseHelper.getAboutUs off the main thread, then runs
 * refreshDataset. Tapping a contact row dials, opens an email chooser or copies, and a long press
 * copies the value.
 */
package it.melrorel.android.tmg.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.Contact;
import it.melrorel.android.tmg.model.Person;
import it.melrorel.android.tmg.utility.ActivityUtils;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.UIUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SinglePersonFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PERSON_ID = "person_id";
    /**
     * Starts empty and is replaced by the person's own contact list on each refresh, so sorting it
     * sorts that list in place.
     */
    private ArrayList<Contact> contactList = new ArrayList<>();
    private String mPersonId;
    private Person mPerson;
    private ImageView mPersonImage;
    /**
     * White is used over the picture and black when there is no picture; refreshDataset keeps only
     * one of them visible.
     */
    private TextView mPersonTitleWhite, mPersonDescription, mPersonTitleBlack;
    private ViewGroup mPersonContactList;
    /**
     * Parent from onCreateView, used only to give layout parameters to the inflated contact rows.
     */
    private ViewGroup mContainer;

    public SinglePersonFragment() {
        // Required empty public constructor
    }

    /**
     * The framework keeps arguments when it recreates the fragment, so the id goes here instead of
     * into a constructor.
     */
    public static SinglePersonFragment newInstance(String personId) {
        SinglePersonFragment fragment = new SinglePersonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PERSON_ID, personId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPersonId = getArguments().getString(ARG_PERSON_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainer = container;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_single_person, container, false);
        mPersonImage = v.findViewById(R.id.sp_person_image);
        mPersonTitleWhite = v.findViewById(R.id.sp_person_name_white);
        mPersonTitleBlack = v.findViewById(R.id.sp_person_name_black);
        mPersonDescription = v.findViewById(R.id.sp_person_description);
        mPersonContactList = v.findViewById(R.id.sp_person_contacts_list);
        // Views are bound before the task starts because refreshDataset writes to them.
        new FetchPerson().execute("");
        return v;

    }

    private void refreshDataset() {
        contactList = mPerson.getContacts();

        // Any non-null image link chooses the picture layout. Picasso fetches the image
        // asynchronously into mPersonImage, so the picture can appear after the text.
        if(mPerson.getImageLink() != null) {
            mPersonTitleWhite.setText(mPerson.getName());
            mPersonTitleWhite.setVisibility(View.VISIBLE);
            mPersonTitleBlack.setVisibility(View.GONE);
            mPersonImage.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(mPerson.getImageLink()).into(mPersonImage);
        }
        else{
            mPersonTitleBlack.setText(mPerson.getName());
            mPersonTitleBlack.setVisibility(View.VISIBLE);
            mPersonTitleWhite.setVisibility(View.GONE);
            mPersonImage.setVisibility(View.GONE);
        }

        mPersonDescription.setText(Html.fromHtml(mPerson.getDescription()));
        // Cleared first so that a repeated refresh does not duplicate rows.
        mPersonContactList.removeAllViews();
        if (contactList != null) {
            // Collections.sort requires Contact to be Comparable, so rows follow its natural
            // ordering; the sort runs before any row is created.
            Collections.sort(contactList);
            for (final Contact c : contactList) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.contact_item, mContainer, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContactItemClicked(c);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ActivityUtils.copyToClipboard(getActivity(), c.getContact());
                        return true;
                    }
                });
                setContactContent(view, c);
                setContactFormat(view, c);
                mPersonContactList.addView(view);
            }
        }
    }

    private void loadPersonDataAsync(){
        // Runs on the FetchPerson background thread; AsyncTask makes this assignment visible to
        // onPostExecute on the main thread.
        mPerson = DatabaseHelper.getAboutUs(mPersonId);
    }

    /**
     * Same type-to-icon mapping as on the office screen: unknown types leave icon at 0 and hide
     * the icon view.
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
        // Unlike the office screen, the subtitle view is never hidden here; a null subtitle just
        // leaves it empty.
        contactSubtitleView.setText(c.getSubtitle());
    }

    /**
     * Same dispatch as the office screen: dial for a phone and email chooser for a mail, each with
     * only the missing-app case caught, copy for OTHER.
     */
    private void onContactItemClicked(Contact contact) {
        // Logs the type and value of every tapped contact before dispatching.
        LogCat.LOGD("onContactItemClicked", contact.getType() + " " + contact.getContact());
        if (contact.getType() == Contact.PHONE) {
            // For example, a value 12345 becomes tel:12345, which opens the dialer with the number
            // filled in.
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
     * doInBackground reads the database; onPostExecute touches views on the main thread, if the
     * fragment is still added. The argument and the result are unused.
     */
    private class FetchPerson extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            loadPersonDataAsync();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Keeps refreshDataset from using getActivity() after the fragment has been removed.
            if (isAdded())
                refreshDataset();
        }
    }
}

package it.melrorel.android.tmg.model;

import java.util.ArrayList;

/**
 * A person of the firm or of an office: HTML description, optional photo link and contacts.
 */
public class Person implements Comparable<Person> {

    private String mId;
    private String mName;
    private String mDescription;
    private String mImageLink;
    private ArrayList<Contact> mContacts;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageLink() {
        return mImageLink;
    }

    public ArrayList<Contact> getContacts() {
        return mContacts;
    }

    /**
     * Ordina le persone per nome
     */
    public int compareTo(Person person) {
        return this.getName().compareToIgnoreCase(person.getName());
    }
}

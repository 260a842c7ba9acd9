/*
 * Holds one contact value, such as a phone number or mail address, with a subtitle and an int
 * type, and sorts by that type.
 */
package it.melrorel.android.tmg.model;

public class Contact implements Comparable<Contact>{

    /**
     * Type constants; their numeric order is the sort order used by compareTo.
     */
    public final static int PHONE = 0,
            MAIL = 1,
            OTHER = 2;

    // type of contact (int), contact (String (could be a number or mail) and subtitle (also could be)
    private int mType;
    private String mContact, mSubtitle;

    public Contact(int type, String contact, String subtitle) {
        this.mType = type;
        this.mContact = contact;
        this.mSubtitle = subtitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    /**
     * Orders contacts by type
     */
    public int compareTo(Contact contact) {
        int thisType = this.getType();
        int passedType = contact.getType();
        // Ascending by type, so a sorted list puts PHONE (0) before MAIL (1) before OTHER (2);
        // equal types compare as 0 and keep their relative order under a stable sort.
        return thisType < passedType ? -1 : thisType==passedType ? 0 : 1;
    }
}

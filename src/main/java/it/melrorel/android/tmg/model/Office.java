/*
 * Mutable bean describing an office: text fields, an address, a sort key, lists of contacts and
 * people, and nested offices as departments, so offices can form a tree. Sorting a list of offices
 * orders it by the sort field through compareTo, lowest first.
 */
package it.melrorel.android.tmg.model;

import java.util.ArrayList;

public class Office implements Comparable<Office>{

    private String mId;
    private String mTitle;
    private String mDescription;
    private String mAddress;
    /**
     * Ordering key read by compareTo; lower values come first.
     */
    private int mSort;
    /**
     * The list setters store the given reference and the getters return that same list, so changes
     * made through either side are seen by the other.
     */
    private ArrayList<Contact> mOfficeContacts;
    private ArrayList<Person> mRepresents;
    private ArrayList<Person> mWorkers;
    /**
     * Departments are themselves Office objects, each with its own contacts, people and
     * departments.
     */
    private ArrayList<Office> mDepartments;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    public ArrayList<Contact> getOfficeContacts() {
        return mOfficeContacts;
    }

    public void setOfficeContacts(ArrayList<Contact> contacts) {
        mOfficeContacts = contacts;
    }

    public ArrayList<Person> getRepresents() {
        return mRepresents;
    }

    public void setRepresents(ArrayList<Person> represents) {
        mRepresents = represents;
    }

    public ArrayList<Person> getWorkers() {
        return mWorkers;
    }

    public void setWorkers(ArrayList<Person> workers) {
        mWorkers = workers;
    }

    public ArrayList<Office> getDepartments() {
        return mDepartments;
    }

    public void setDepartments(ArrayList<Office> departments) {
        mDepartments = departments;
    }

    /**
     * Ordina gli uffici sulla base del sort
     */
    public int compareTo(Office office) {
        // The difference gives the sign: sort 3 against sort 5 yields -2, so the office with sort
        // 3 comes first; equal sorts yield 0.
        return this.getSort() - office.getSort();
    }
}

/*
 * Holds one utilities entry; its five values are set once by the constructor and only read
 * afterwards.
 */
package it.melrorel.android.tmg.model;

/**
 * An entry of the utilities list. Types: 0 calculator, 1 PDF, 2 web page.
 */
public class Utility {

    private String mTitle;
    private String mDescription;
    private int mType;
    private String mUrl;
    private int mIcon;

    public Utility(String title, String description, int type, String url, int icon) {
        this.mTitle = title;
        this.mDescription = description;
        // The type is stored unchecked, so a value other than 0, 1 or 2 is kept as given.
        this.mType = type;
        this.mUrl = url;
        this.mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getIcon() {
        return mIcon;
    }
}

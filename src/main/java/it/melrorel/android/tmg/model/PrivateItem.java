/*
 * Holds a title and a URL, set once by the constructor and only read afterwards.
 */
package it.melrorel.android.tmg.model;

public class PrivateItem {

    private String mTitle;
    private String mUrl;

    public PrivateItem(String title, String url) {
        this.mTitle = title;
        this.mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}

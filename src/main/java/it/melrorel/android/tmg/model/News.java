package it.melrorel.android.tmg.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One feed item. Types: 0 news, 1 monograph, 3 notification, 4 special content, 5 telematic.
 * Items order by date, so a reverse order lists the newest first.
 */
public class News implements Comparable<News>, Serializable {

    private String mId;
    private String mTitle;
    private String mUrl;
    private String mDescription;
    private Date mDate;
    private int mType;

    public News(String id, String title, String url, String description, Date date, int type) {
        this.mId = id;
        this.mTitle = title;
        this.mUrl = url;
        this.mDescription = description;
        this.mDate = date;
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public Date getDate() {
        return mDate;
    }

    public int getType() {
        return mType;
    }

    public int compareTo(News news) {
        return this.getDate().compareTo(news.getDate());
    }
}

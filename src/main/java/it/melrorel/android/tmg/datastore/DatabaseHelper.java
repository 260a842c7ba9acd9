/*
 * Keeps process-wide in-memory lists of news, telematico news, notifications, monographs, people
 * and offices. Each list is filled from its loader's parse() on the first request and then served
 * from its static field; only notifications can be reloaded. Lookups by id, the "recent" lists and
 * the search all read these cached lists. The archive methods instead go through one shared
 * ArchiveDatasource, which is opened before and closed after each call.
 */
package it.melrorel.android.tmg.datastore;

import android.content.Context;

import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.model.Office;
import it.melrorel.android.tmg.model.Person;
import it.melrorel.android.tmg.model.PrivateItem;
import it.melrorel.android.tmg.service.LoadAboutUs;
import it.melrorel.android.tmg.service.LoadMonographs;
import it.melrorel.android.tmg.service.LoadNews;
import it.melrorel.android.tmg.service.LoadNewsTelematico;
import it.melrorel.android.tmg.service.LoadNotifications;
import it.melrorel.android.tmg.service.LoadOffices;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseHelper {

    /**
     * Each list stays null until its getter first runs; once set, the same list object is returned
     * to every caller, so all callers share it.
     */
    private static ArrayList<News> sNews;
    private static ArrayList<News> sNewsTelematico;
    private static ArrayList<News> sNotif;
    private static ArrayList<News> sMonographs;
    private static ArrayList<Person> sAboutUs;
    private static ArrayList<Office> sOffices;
    private static ArrayList<PrivateItem> sPrivateList;
    /**
     * Created on the first archive call with that call's Context, then reused by every later call
     * whatever Context it passes.
     */
    private static ArchiveDatasource mDatasource;

    /**
     * Parses only while the cache is null; if the parse yields null, the next call tries again.
     */
    public static ArrayList<News> getNews() {

        if (sNews != null)
            return sNews;

        return sNews = LoadNews.parse();
    }

    /**
     * Searches only lists already loaded and never triggers a parse, in the order news,
     * monographs, telematico, notifications; the first id match wins, and null comes back when
     * nothing is loaded or matched.
     */
    public static News getNews(String id) {

        if (sNews != null) {

            for (News n : sNews)
                if (n.getId().compareTo(id) == 0)
                    return n;

        }
        if (sMonographs != null) {

            for (News n : sMonographs)
                if (n.getId().compareTo(id) == 0)
                    return n;
        }

        if (sNewsTelematico != null) {

            for (News n : sNewsTelematico)
                if (n.getId().compareTo(id) == 0)
                    return n;
        }

        if (sNotif != null) {

            for (News n : sNotif)
                if (n.getId().compareTo(id) == 0)
                    return n;
        }

        return null;

    }

    /**
     * Loads the news list if needed, then returns the item at _pos, or null for a negative or
     * too-large index; with 5 items, 4 gives the last and 5 gives null.
     */
    public static News getNewsByIndex(int _pos) {

        if (sNews == null)
            getNews();
        if (_pos >= 0 && _pos < sNews.size())
            return sNews.get(_pos);
        else
            return null;
    }

    /**
     * Reports 0 instead of loading when the list has not been fetched yet, so it can differ from
     * getNews().size().
     */
    public static int getNewsSize() {

        if (sNews == null)
            return 0;

        return sNews.size();

    }

    /**
     * Takes items from the start of the list and skips the one whose id equals _currentNews. When
     * that item is met, _n grows by one so the result still holds _n others. For example, with _n
     * = 3 and the current item at index 1, indices 0, 2 and 3 are returned. A shorter list gives
     * the items it holds, and an empty list an empty result.
     */
    public static ArrayList<News> getNewsRecent(int _n, News _currentNews) {

        if (sNews == null)
            getNews();

        ArrayList<News> al = new ArrayList<News>();

        if (sNews.size() > 0) {

            for (int i = 0; i < _n && i < sNews.size(); i++) {

                // skip the current news and take one more instead
                if (!_currentNews.getId().equals(sNews.get(i).getId()))
                    al.add(sNews.get(i));
                else
                    _n++;
            }

        }
        return al;
    }

    /**
     * Lower-cases the query once and matches it as a substring of each item's lower-cased title or
     * description, loading all four lists if needed. Results keep list order (news, monographs,
     * notifications, telematico) and are not deduplicated across lists.
     */
    public static ArrayList<News> searchFor(String _query) {

        _query = _query.toLowerCase();

        ArrayList<News> results = new ArrayList<News>();

        // search for news
        ArrayList<News> plainNews = getNews();

        for (News n : plainNews) {
            if (contains(n.getTitle(), _query)
                    || contains(n.getDescription(), _query))
                results.add(n);
        }

        // search in monos
        ArrayList<News> monos = getMonographs();
        for (News n : monos) {
            if (contains(n.getTitle(), _query)
                    || contains(n.getDescription(), _query))
                results.add(n);
        }

        // search in notifications
        ArrayList<News> notif = getAllNotifications();
        for (News n : notif) {
            if (contains(n.getTitle(), _query)
                    || contains(n.getDescription(), _query))
                results.add(n);
        }

        // search in telematico
        ArrayList<News> telematico = getNewsTelematico();
        for (News n : telematico) {
            if (contains(n.getTitle(), _query)
                    || contains(n.getDescription(), _query))
                results.add(n);
        }

        return results;
    }

    /**
     * Both arguments must be non-null, and _query must already be lower-cased, as searchFor does
     * before calling.
     */
    private static boolean contains(String _text, String _query) {
        return _text.toLowerCase().contains(_query);
    }

    /**
     * Loads the people list on demand, then returns the first person whose id equals id, or null.
     */
    public static Person getAboutUs(String id) {

        if (sAboutUs == null)
            getAboutUs();

        for (Person p : sAboutUs) {
            if (p.getId().compareTo(id) == 0)
                return p;
        }

        return null;

    }

    public static ArrayList<Person> getAboutUs() {

        if (sAboutUs != null)
            return sAboutUs;

        return sAboutUs = LoadAboutUs.parse();
    }

    public static ArrayList<News> getNewsTelematico() {

        if (sNewsTelematico != null)
            return sNewsTelematico;

        return sNewsTelematico = LoadNewsTelematico.parse();
    }

    /**
     * Same skip-and-extend rule as getNewsRecent, over the telematico list: with _n = 2 and the
     * current item at index 0, indices 1 and 2 are returned.
     */
    public static ArrayList<News> getNewsTelematicoRecent(int _n,
                                                          News _currentNews) {

        if (sNewsTelematico == null)
            getNewsTelematico();

        ArrayList<News> al = new ArrayList<News>();

        if (sNewsTelematico.size() > 0) {

            for (int i = 0; i < _n && i < sNewsTelematico.size(); i++) {

                if (!_currentNews.getId().equals(sNewsTelematico.get(i).getId()))
                    al.add(sNewsTelematico.get(i));
                else
                    _n++;
            }
        }
        return al;
    }

    public static ArrayList<News> getMonographs() {

        if (sMonographs != null)
            return sMonographs;

        return sMonographs = LoadMonographs.parse();
    }

    /**
     * Same rule over monographs; when the current item is not among the first _n, exactly the
     * first _n come back.
     */
    public static ArrayList<News> getMonosRecent(int _n, News _currentNews) {

        if (sMonographs == null)
            getMonographs();

        ArrayList<News> al = new ArrayList<News>();

        if (sMonographs.size() > 0) {

            for (int i = 0; i < _n && i < sMonographs.size(); i++) {

                if (!_currentNews.getId().equals(sMonographs.get(i).getId()))
                    al.add(sMonographs.get(i));
                else
                    _n++;
            }
        }
        return al;
    }

    public static ArrayList<News> getAllNotifications() {

        if (sNotif != null)
            return sNotif;

        return sNotif = LoadNotifications.parse();

    }

    /**
     * Always parses again and replaces the cache, so a list returned earlier by
     * getAllNotifications still holds the old items.
     */
    public static ArrayList<News> reloadNotifications() {

        sNotif = null;
        return sNotif = LoadNotifications.parse();

    }

    /**
     * Filters the full notifications list, loading it if needed, into a new list; the cached list
     * is left unchanged.
     */
    public static ArrayList<News> getNotifications() {

        ArrayList<News> ret = new ArrayList<News>();
        ArrayList<News> notifs = getAllNotifications();
        for (News n : notifs) {
            // type 3: plain notification
            if (n.getType() == 3)
                ret.add(n);
        }
        return ret;
    }

    public static ArrayList<News> getSpecialContent() {
        ArrayList<News> ret = new ArrayList<News>();
        ArrayList<News> notifs = getAllNotifications();
        for (News n : notifs) {
            // type 4: special content
            if (n.getType() == 4)
                ret.add(n);
        }
        return ret;
    }

    /**
     * Does not load notifications, so it returns null until they have been fetched. Otherwise it
     * keeps the type-4 item with the latest non-null date; ties keep the first one met, and items
     * dated at or before Date(0) are never chosen.
     */
    public static News getLastSpecial() {
        if (sNotif == null)
            return null;

        Date lastDate = new Date(0);
        News returnNews = null;

        ArrayList<News> specials = getSpecialContent();

        for (News n : specials) {

            if (n.getDate() != null && n.getDate().compareTo(lastDate) > 0) {
                lastDate = n.getDate();
                returnNews = n;
            }
        }

        return returnNews;
    }

    /**
     * Loads notifications if needed, then returns the first one with a matching id, or null.
     */
    public static News getNotification(String _id) {

        if (sNotif == null)
            getAllNotifications();

        for (News n : sNotif) {

            if (n.getId().compareTo(_id) == 0)
                return n;
        }

        return null;
    }

    /**
     * Return an ArrayList with all News items from archive
     */
    public static ArrayList<News> getArchivedNews(Context context) {

        if (mDatasource == null)
            mDatasource = new ArchiveDatasource(context);

        ArrayList<News> archived = new ArrayList<News>();
        // Every archive method opens the datasource before its work and closes it afterwards, so
        // no connection stays open between calls.
        mDatasource.open();
        // The rows are copied into a fresh list, which the caller owns.
        archived.addAll(mDatasource.getAllNews());
        mDatasource.close();
        return archived;
    }

    /**
     * Compares ids across the whole archive in memory, and closes the datasource on both the match
     * exit and the no-match exit.
     */
    public static boolean isNewsArchived(Context context, News _n) {
        if (mDatasource == null)
            mDatasource = new ArchiveDatasource(context);
        mDatasource.open();
        ArrayList<News> archived = mDatasource.getAllNews();
        for (News m : archived)
            if (m.getId().equals(_n.getId())) {
                mDatasource.close();
                return true;
            }
        mDatasource.close();
        return false;
    }

    public static void addToArchive(Context context, News _n) {
        if (mDatasource == null)
            mDatasource = new ArchiveDatasource(context);
        mDatasource.open();
        mDatasource.createNews(_n);
        mDatasource.close();
    }

    public static void removeFromArchive(Context context, News _n) {
        if (mDatasource == null)
            mDatasource = new ArchiveDatasource(context);
        mDatasource.open();
        mDatasource.deleteNews(_n);
        mDatasource.close();
    }

    public static void clearArchive(Context context) {
        if (mDatasource == null)
            mDatasource = new ArchiveDatasource(context);
        mDatasource.open();
        mDatasource.clearArchive();
        mDatasource.close();
    }

    /**
     * Loads offices on demand, then returns the first office whose id matches, or null.
     */
    public static Office getOffices(String id) {

        if (sOffices == null)
            getOffices();

        for (Office o : sOffices) {
            if (o.getId().compareTo(id) == 0)
                return o;
        }

        return null;

    }

    public static ArrayList<Office> getOffices() {

        if (sOffices != null)
            return sOffices;

        return sOffices = LoadOffices.parse();
    }

    /**
     * Built once in code rather than parsed: a single fixed entry, cached like the other lists.
     */
    public static ArrayList<PrivateItem> getPrivateList() {
        if (sPrivateList != null)
            return sPrivateList;
        sPrivateList = new ArrayList<PrivateItem>();
        sPrivateList.add(new PrivateItem("Partner", "https://www.partner-studio.example"));
        return sPrivateList;
    }

}

/*
 * Wraps News: the UUID key becomes a string, the third field is empty and the last argument is 3.
 */
package it.melrorel.android.tmg.model;

import java.util.Date;
import java.util.UUID;

public class Notification extends News {

    public Notification (UUID key, String title, String desc, Date date) {
        super(key.toString(), title, "", desc, date, 3);
    }
}

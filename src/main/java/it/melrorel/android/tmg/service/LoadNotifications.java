package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.News;

import java.util.ArrayList;

/**
 * Reads the notifications feed: notifications (type 3) and special content (type 4), each with
 * its link.
 */
public class LoadNotifications {

    public static ArrayList<News> parse() {
        return Server.read("notifications.json", News[].class);
    }
}

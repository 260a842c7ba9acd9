package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.model.Notification;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Reads the notifications feed: notifications (type 3, whose ids are UUIDs) and special content
 * (type 4).
 */
public class LoadNotifications {

    public static ArrayList<News> parse() {
        ArrayList<News> items = Server.read("notifications.json", News[].class);
        for (int i = 0; i < items.size(); i++) {
            News n = items.get(i);
            if (n.getType() == 3)
                items.set(i, new Notification(UUID.fromString(n.getId()), n.getTitle(),
                        n.getDescription(), n.getDate()));
        }
        return items;
    }
}

/*
 * Checks the feed parsers on their own. A missing or truncated file yields an empty list rather
 * than an error, and the notifications feed keeps each item's id, link and type.
 */
package it.melrorel.android.tmg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;

import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.service.LoadMonographs;
import it.melrorel.android.tmg.service.LoadNews;
import it.melrorel.android.tmg.service.LoadNotifications;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends AppTest {

    @Test
    public void feedThatCannotBeReadGivesAnEmptyList() throws Exception {
        // news.json is removed and monographs.json is cut off inside its first object, giving one
        // unreadable case for each parser.
        Files.delete(data.resolve("news.json"));
        write("monographs.json", "[{\"id\":");
        assertEquals(0, LoadNews.parse().size());
        assertEquals(0, LoadMonographs.parse().size());
    }

    @Test
    public void notificationsFeedKeepsEachItemsIdAndLink() {
        ArrayList<News> items = LoadNotifications.parse();
        assertEquals(3, items.size());
        assertEquals(NOTIFICATION_1, items.get(0).getId());
        assertEquals("https://newsapp.example/" + NOTIFICATION_1, items.get(0).getUrl());
        assertEquals(NOTIFICATION_2, items.get(1).getId());
        // The second notification keeps its own PDF link, unlike the first, whose link is the site
        // address followed by its id.
        assertEquals(NOTIFICATION_2_PDF, items.get(1).getUrl());
        assertEquals(4, items.get(2).getType());
        assertEquals("https://newsapp.example/s1", items.get(2).getUrl());
    }
}

package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.News;

import java.util.ArrayList;

/**
 * Reads the news (type 0) from the server.
 */
public class LoadNews {

    public static ArrayList<News> parse() {
        return Server.read("news.json", News[].class);
    }
}

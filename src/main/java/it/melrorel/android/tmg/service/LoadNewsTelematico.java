package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.News;

import java.util.ArrayList;

/**
 * Reads the telematic news (type 5) from the server.
 */
public class LoadNewsTelematico {

    public static ArrayList<News> parse() {
        return Server.read("telematico.json", News[].class);
    }
}

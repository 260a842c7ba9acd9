package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.News;

import java.util.ArrayList;

/**
 * Reads the monographs (type 1) from the server.
 */
public class LoadMonographs {

    public static ArrayList<News> parse() {
        return Server.read("monographs.json", News[].class);
    }
}

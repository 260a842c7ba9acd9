package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.Office;

import java.util.ArrayList;

/**
 * Reads the offices, with their contacts, people and departments, from the server.
 */
public class LoadOffices {

    public static ArrayList<Office> parse() {
        return Server.read("offices.json", Office[].class);
    }
}

package it.melrorel.android.tmg.service;

import it.melrorel.android.tmg.model.Person;

import java.util.ArrayList;

/**
 * Reads the people of the firm from the server.
 */
public class LoadAboutUs {

    public static ArrayList<Person> parse() {
        return Server.read("aboutus.json", Person[].class);
    }
}

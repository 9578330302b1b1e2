package com.iw.jaininvestments.Preference;

/**
 * Names the SharedPreferences file that holds the signed-in user's details.
 */
public class Pref {
    public static final String PREF_NAME = "jaininvestments";
}

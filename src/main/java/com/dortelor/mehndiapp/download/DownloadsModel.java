package com.dortelor.mehndiapp.download;

/**
 * The app's stored state while it runs: the favourite designs and the downloaded files, each as
 * one JSON array string such as ["a","b"], and the show_ads flag read from the database.
 */
public class DownloadsModel {
    public static String favourites;
    public static String dowloadsString;
    public static String showAds;

    public static String getFavourites() {
        return favourites;
    }
}

package com.dortelor.mehndiapp.model;

/**
 * A video of the database's Videos node: its thumbnail image and the link that plays it.
 */
public class Video {
    private String image;
    private String link;

    public Video() {
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}

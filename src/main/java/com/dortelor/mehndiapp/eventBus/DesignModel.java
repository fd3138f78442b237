package com.dortelor.mehndiapp.eventBus;

/**
 * One design row: the design's url and whether it is among the favourites.
 */
public class DesignModel {
    private String desing;
    private boolean favourite;

    public DesignModel(String desing, boolean favourite) {
        this.desing = desing;
        this.favourite = favourite;
    }

    public String getDesing() {
        return desing;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}

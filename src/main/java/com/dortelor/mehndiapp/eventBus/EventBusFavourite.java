/*
 * Mutable carrier that pairs an int position with a String modelList, both set by the constructor
 * and replaceable through setters.
 */
package com.dortelor.mehndiapp.eventBus;

public class EventBusFavourite {
    private int position;
    private String modelList;

    /**
     * There is no no-argument constructor, so both values must be supplied; neither is checked.
     */
    public EventBusFavourite(int position, String modelList) {
        this.position = position;
        this.modelList = modelList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getModelList() {
        return modelList;
    }

    public void setModelList(String modelList) {
        this.modelList = modelList;
    }
}

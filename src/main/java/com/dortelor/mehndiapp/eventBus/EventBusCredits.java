/*
 * Mutable carrier that pairs an int position with a String modelList; the constructor sets both
 * and the setters may later replace either.
 */
package com.dortelor.mehndiapp.eventBus;

public class EventBusCredits {
    private String modelList;
    private int position;

    public String getModelList() {
        return modelList;
    }

    public void setModelList(String modelList) {
        this.modelList = modelList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Parameter order is position first, then modelList.
     */
    public  EventBusCredits(int position, String modelList){
        this.modelList = modelList;
        this.position = position;

    }
}

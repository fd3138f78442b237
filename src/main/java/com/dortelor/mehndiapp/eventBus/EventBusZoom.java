/*
 * Mutable carrier of an int position, a String modelList and a String commingFrom, all three set
 * by the sole constructor and each replaceable through its own setter.
 */
package com.dortelor.mehndiapp.eventBus;

public class EventBusZoom {


    private String modelList;
    private int position;
    private String commingFrom;

    /**
     * Argument order (position, modelList, commingFrom) differs from field order, and no value is
     * checked.
     */
    public EventBusZoom(int position, String modelList, String commingFrom) {
        this.modelList = modelList;
        this.position = position;
        this.commingFrom = commingFrom;
    }
    public String getCommingFrom() {
        return commingFrom;
    }

    public void setCommingFrom(String commingFrom) {
        this.commingFrom = commingFrom;
    }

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
}

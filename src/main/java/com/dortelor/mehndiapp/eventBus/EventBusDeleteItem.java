package com.dortelor.mehndiapp.eventBus;

import java.util.ArrayList;

public class EventBusDeleteItem {
    private int position;
    private ArrayList<String> modelList;

    /**
     * Posted by a favourites row: its position and the whole list it was bound from.
     */
    public EventBusDeleteItem(int position, ArrayList<String> modelList) {
        this.position = position;
        this.modelList = modelList;
    }

    public int getPosition() {
        return position;
    }
}

package com.dortelor.mehndiapp.eventBus;

/**
 * Posted after the stored favourites changed, so the favourites list reloads them.
 */
public class EventBusListUpdate {
    private String message;

    public EventBusListUpdate(String message) {
        this.message = message;
    }
}

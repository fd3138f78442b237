/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.dortelor.mehndiapp.eventBus;

public class EventBusDesignAdded {
}

/*
 * Event carrying one position value fixed at construction.
 */
package com.solmetra.demo.eventbus;

public class EventInt {
    private int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

package com.drabetro.common;

/**
 * A request posted on EventBus: what (type) and which (action). BusEvent(1, 1) asks for the one-key follow of the
 * accounts recommended to the member.
 */
public class BusEvent {
    public int type;
    /**
     * action is read together with type, never on its own.
     */
    public int action;

    public BusEvent(int type, int action) {
        this.type = type;
        this.action = action;
    }
}

/*
 * Carries a string flag as an event. Only refreshUserEvent can create one, so isRefreshUser is
 * always true.
 */
package com.zenrilor.pin.pulzz.entity;

public class MessageEvent {
    private final String flag;
    private static final String flagRefreshUser = "refreshUser";

    private MessageEvent(String flag) {
        this.flag = flag;
    }

    public static MessageEvent refreshUserEvent() {
        return new MessageEvent(flagRefreshUser);
    }

    public boolean isRefreshUser() {
        return this.flag.equals(flagRefreshUser);
    }
}

/*
 * Carries one public int, switchTo, set by the constructor and reassignable.
 */
package com.cyvaza.wawaji.core.events;

public class SwitchHomeTabEvent {
    public int switchTo;

    public SwitchHomeTabEvent(int switchTo) {
        this.switchTo = switchTo;
    }
}

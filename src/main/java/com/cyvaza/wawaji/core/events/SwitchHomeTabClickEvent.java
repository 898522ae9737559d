/*
 * Carries one public int, switchTo, set by the constructor and reassignable.
 */
package com.cyvaza.wawaji.core.events;

public class SwitchHomeTabClickEvent {
    public int switchTo;

    public SwitchHomeTabClickEvent(int switchTo) {
        this.switchTo = switchTo;
    }
}

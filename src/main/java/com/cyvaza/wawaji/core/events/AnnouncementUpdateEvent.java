/*
 * Event carrying an AnnouncementList in a public field set by the constructor; the field can still
 * be reassigned.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.AnnouncementList;

public class AnnouncementUpdateEvent {
    public AnnouncementList announcementList;

    public AnnouncementUpdateEvent(AnnouncementList announcementList) {
        this.announcementList = announcementList;
    }
}

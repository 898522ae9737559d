/*
 * Wraps an AnnouncementList with a mutable start index; the constructor fixes the list, while the
 * index starts at 0 and changes only through setStartIndex.
 */
package com.cyvaza.wawaji.core.bo.home;

import com.cyvaza.wawaji.core.bo.AnnouncementList;

public class AnnouncementItem {
    private AnnouncementList announcementList;
    private int startIndex;

    public AnnouncementItem(AnnouncementList announcementList) {
        this.announcementList = announcementList;
    }

    public AnnouncementList getAnnouncementList() {
        return announcementList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}

/*
 * Holds a list of announcements. Unlike the paged lists here, it has a setter and no next cursor.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class AnnouncementList {
    private List<AnnouncementEntity> list;

    public List<AnnouncementEntity> getList() {
        return list;
    }

    public void setList(List<AnnouncementEntity> list) {
        this.list = list;
    }
}

/*
 * Wraps a list of AppealEntity records behind a getter; no setter or constructor in the class
 * assigns it.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.util.List;

public class AppealList {
    private List<AppealEntity> list;

    public List<AppealEntity> getList() {
        return list;
    }
}

/*
 * Wraps the update info under a data field; null when absent.
 */
package com.cyvaza.wawaji.core.bo;

public class UpdateResult {
    private UpdateEntity data;

    public UpdateEntity getData() {
        return data;
    }
}

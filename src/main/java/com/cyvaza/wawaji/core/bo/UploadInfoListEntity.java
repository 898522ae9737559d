/*
 * Reading index 1 needs at least two entries, so check the list size first.
 */
package com.cyvaza.wawaji.core.bo;

import java.util.List;

public class UploadInfoListEntity {
    /** 0: 图片，1: 视频 */
    private List<UploadInfoEntity> list;

    public List<UploadInfoEntity> getList() {
        return list;
    }
}

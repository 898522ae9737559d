/*
 * Holds a PkRecordEntity in a public field, set by the constructor and reassignable later.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;

public class AppealPkRecordSuccessEvent {
    public PkRecordEntity pkRecord;

    public AppealPkRecordSuccessEvent(PkRecordEntity pkRecord) {
        this.pkRecord = pkRecord;
    }
}

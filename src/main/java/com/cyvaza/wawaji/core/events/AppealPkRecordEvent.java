/*
 * Has no constructor, so pkRecord stays null until code assigns it.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;

public class AppealPkRecordEvent {
    public PkRecordEntity pkRecord;
}

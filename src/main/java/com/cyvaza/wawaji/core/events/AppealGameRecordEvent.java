/*
 * Carries one GameRecordEntity in a public field, set by the constructor and still writable
 * afterwards.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;

public class AppealGameRecordEvent {
    public GameRecordEntity gameRecord;

    public AppealGameRecordEvent(GameRecordEntity gameRecord) {
        this.gameRecord = gameRecord;
    }
}

/*
 * Holds a GameRecordEntity in a public field that the constructor sets and any code may reassign.
 */
package com.cyvaza.wawaji.core.events;

import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;

public class AppealGameRecordSuccessEvent {
    public GameRecordEntity gameRecord;

    public AppealGameRecordSuccessEvent(GameRecordEntity gameRecord) {
        this.gameRecord = gameRecord;
    }
}

/*
 * Carries a single int, dcrId, behind a getter with no setter, so it reads 0 unless assigned from
 * outside the class.
 */
package com.cyvaza.wawaji.core.bo.game;

public class GameDcrEntity {
    private int dcrId;

    public int getDcrId() {
        return dcrId;
    }
}

/*
 * Bundles a GameRoomEntity with a WawaEntity into one value; the constructor sets both public
 * fields and stores null as given.
 */
package com.cyvaza.wawaji.core.bo.game;

import com.cyvaza.wawaji.core.bo.WawaEntity;

public class GameInfoEntity {
    public GameRoomEntity gameRoom;
    public WawaEntity wawa;

    public GameInfoEntity(GameRoomEntity gameRoom, WawaEntity wawa) {
        this.gameRoom = gameRoom;
        this.wawa = wawa;
    }
}

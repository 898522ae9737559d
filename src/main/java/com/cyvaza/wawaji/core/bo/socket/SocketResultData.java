/*
 * Payload of a game server reply that flattens many optional fields into one class: a type string,
 * a timeout, several ids, status and result, user entries, content and sender name, counts, and
 * nested PK status and race info. Fields a reply does not set keep Java defaults, 0 or null, so a
 * 0 cannot be told apart from an absent value. Everything is read-only.
 */
package com.cyvaza.wawaji.core.bo.socket;

import java.util.List;

public class SocketResultData {
    private String type;
    private int timeOut;
    private int dcrId;
    private int uIdGame;
    private int isSelf;
    private String status;
    private int result;
    private SocketGameUserEntity userInfo;
    private String content;
    private int uid;
    private int uIdSend;
    private String sendName;
    private int num;
    private int totalNum;
    /**
     * A list of users, separate from the single userInfo entry; either may be null.
     */
    private List<SocketGameUserEntity> list;
    /**
     * Nested objects here and on the next line stay null unless the reply fills them.
     */
    private SocketPKGameSignStatusEntity infoData;
    private RaceInfoEntity raceStatus;
    private int ratId;
    private int isStart;

    public String getType() {
        return type;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getDcrId() {
        return dcrId;
    }

    public int getuIdGame() {
        return uIdGame;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public String getStatus() {
        return status;
    }

    public int getResult() {
        return result;
    }

    public SocketGameUserEntity getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }

    public int getUid() {
        return uid;
    }

    public int getUIdSend() {
        return uIdSend;
    }

    public String getSendName() {
        return sendName;
    }

    public int getNum() {
        return num;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<SocketGameUserEntity> getList() {
        return list;
    }

    public SocketPKGameSignStatusEntity getInfoData() {
        return infoData;
    }

    public RaceInfoEntity getRaceStatus() {
        return raceStatus;
    }

    public int getRatId() {
        return ratId;
    }

    public int getIsStart() {
        return isStart;
    }
}

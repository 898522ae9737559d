/*
 * Holds the data of one doll machine game as a serializable bean: room and record ids, video
 * details, camera ids, coin cost, status and timing values, socket address, shipping status and
 * doll info. Each field has a plain getter and setter, with one exception: the camera list getter
 * returns a one-camera default list, built in the constructor, whenever the stored list is empty.
 * The status field is meant to hold one of the three STATUS constants, but nothing here enforces
 * that.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.game.GameCamera;
import com.cyvaza.wawaji.core.bo.socket.SocketIpEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionHelper;

public class WawaEntity implements Serializable {

    /**
     * Values for status that match its field comment: 1 idle, 0 game server unavailable, 2 in use.
     * getStatus returns the raw int and never checks it against these.
     */
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_USAGING = 2;

    /** 直播房间Id */
    private int dmId;
    /** 游戏摄像头Id列表 */
    private List<GameCamera> dcaIdLists;

    /** 游戏的Id */
    private int dcrId;
    /** 唯一key */
    private String dcrCode;
    /** 视频封面图 */
    private String videoImageUrl;
    /** 视频Url */
    private String videoUrl;
    /** 视频文件大小 单位：byte */
    private int videoSize;
    /** 视频时长，单位：秒 */
    private int videoTime;
    /** 游戏币 */
    private int extMoney;

    /** 娃娃机摄像头角度一 */
    private int dcaIda;
    /** 娃娃机摄像头角度二 */
    private int dcaIdb;
    /** 游戏状态 1娃娃机空闲，0游戏服不可用，2娃娃机使用中  */
    private int status;

    private DollInfoEntity dollInfo;
    private String desc;
    private int gameTime;//游戏耗时 单位：秒

    private int withTime;//返回房间倒计时时间 单位:秒
    private ExpressStatusBean expressStatus;//发货地址
    private SocketIpEntity socket;
    /**
     * This flag is not tied to getDcaIdLists: the camera list can fall back to its default while
     * this flag says cameras are usable, and the reverse can also happen.
     */
    private int isEnable;//0无可用摄像头，不能正常玩游戏

    private int withType;//玩家离开状态
    private int statusTime;//游戏状态时间
    private int uId;

    private int isOnline;//    是否用户在线：1为是，0为否
    private int isOnlineTime;// 用户在线限定时间，单位：秒
    private int firstTime;//    游戏开始计时时间
    private int endTime;//    游戏结束计时时间
    private int currDayNum;
    private int maxDayNum;

    /** dcaIdLists 为空时使用的默认摄像头列表 */
    private List<GameCamera> mDefualtList;

    /**
     * Builds the fallback list once per instance, holding a single GameCamera with dcaId -1. Java
     * deserialization does not run this constructor for a Serializable class; in that case the
     * list is restored from the stream like any other field.
     */
    public WawaEntity() {
        GameCamera all = new GameCamera();
        all.setDcaId(-1);
        mDefualtList = new ArrayList<>();
        mDefualtList.add(all);
    }

    public int getCurrDayNum() {
        return currDayNum;
    }

    /**
     * Example: when dcaIdLists is null or empty, as CollectionHelper.isEmpty judges, callers get
     * the one-element default list holding dcaId -1. With cameras 5 and 7 they get that list
     * unchanged. Either way the live field comes back, so edits through it change this entity.
     */
    public List<GameCamera> getDcaIdLists() {
        return CollectionHelper.isEmpty(dcaIdLists) ? mDefualtList : dcaIdLists;
    }

    public int getDcaIda() {
        return dcaIda;
    }

    public int getDcaIdb() {
        return dcaIdb;
    }

    public String getDcrCode() {
        return dcrCode;
    }

    public int getDcrId() {
        return dcrId;
    }

    public String getDesc() {
        return desc;
    }

    public int getDmId() {
        return dmId;
    }

    /**
     * dollId is declared at the bottom of the class; where a field is declared has no effect on
     * access from here.
     */
    public int getDollId() {
        return dollId;
    }

    public DollInfoEntity getDollInfo() {
        return dollInfo;
    }

    public int getEndTime() {
        return endTime;
    }

    public ExpressStatusBean getExpressStatus() {
        return expressStatus;
    }

    public int getExtMoney() {
        return extMoney;
    }

    public int getFirstTime() {
        return firstTime;
    }

    public int getGameTime() {
        return gameTime;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsOnlineTime() {
        return isOnlineTime;
    }

    public int getMaxDayNum() {
        return maxDayNum;
    }

    public SocketIpEntity getSocket() {
        return socket;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusTime() {
        return statusTime;
    }

    public int getUId() {
        return uId;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWithTime() {
        return withTime;
    }

    public int getWithType() {
        return withType;
    }

    public void setCurrDayNum(final int currDayNum) {
        this.currDayNum = currDayNum;
    }

    /**
     * Setting null or an empty list does not leave getDcaIdLists empty; it brings the default
     * one-camera list back.
     */
    public void setDcaIdLists(final List<GameCamera> dcaIdLists) {
        this.dcaIdLists = dcaIdLists;
    }

    public void setDcaIda(final int dcaIda) {
        this.dcaIda = dcaIda;
    }

    public void setDcaIdb(final int dcaIdb) {
        this.dcaIdb = dcaIdb;
    }

    public void setDcrCode(final String dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setDcrId(final int dcrId) {
        this.dcrId = dcrId;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setDmId(final int dmId) {
        this.dmId = dmId;
    }

    public void setDollId(final int dollId) {
        this.dollId = dollId;
    }

    public void setDollInfo(final DollInfoEntity dollInfo) {
        this.dollInfo = dollInfo;
    }

    public void setEndTime(final int endTime) {
        this.endTime = endTime;
    }

    public void setExpressStatus(final ExpressStatusBean expressStatus) {
        this.expressStatus = expressStatus;
    }

    public void setExtMoney(final int extMoney) {
        this.extMoney = extMoney;
    }

    public void setFirstTime(final int firstTime) {
        this.firstTime = firstTime;
    }

    public void setGameTime(final int gameTime) {
        this.gameTime = gameTime;
    }

    public void setIsEnable(final int isEnable) {
        this.isEnable = isEnable;
    }

    public void setIsOnline(final int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsOnlineTime(final int isOnlineTime) {
        this.isOnlineTime = isOnlineTime;
    }

    public void setMaxDayNum(final int maxDayNum) {
        this.maxDayNum = maxDayNum;
    }

    public void setSocket(final SocketIpEntity socket) {
        this.socket = socket;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setStatusTime(final int statusTime) {
        this.statusTime = statusTime;
    }

    public void setUId(final int uId) {
        this.uId = uId;
    }

    public void setVideoImageUrl(final String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public void setVideoSize(final int videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoTime(final int videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWithTime(final int withTime) {
        this.withTime = withTime;
    }

    public void setWithType(final int withType) {
        this.withType = withType;
    }

    /** 娃娃Id */
    private int dollId;

}

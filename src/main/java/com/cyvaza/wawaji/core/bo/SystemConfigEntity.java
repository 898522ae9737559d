/*
 * Holds the system parameter configuration as a serializable bean: a config version string, the
 * home page address and icon, sign-in rule text, a list of game music settings, and many page URLs
 * plus int switches for screen recording and the PK feature. Each field is reached only through
 * its matching getter and setter, which do no checks and apply no defaults. An unset String or
 * List therefore reads as null, and an unset int reads as 0.
 */
package com.cyvaza.wawaji.core.bo;

import com.cyvaza.wawaji.core.bo.sound.GameMusicConfigEntity;

import java.io.Serializable;
import java.util.List;

/**系统参数配置信息*/
public class SystemConfigEntity implements Serializable {
    /** app_home_url : app首页地址 */
    private String appHomeUrl;
    /** app_home_icon : app首页图标 */
    private String appHomeIcon;
    /** is_record_screen : 局部录屏 */
    private int isRecordScreen;
    /** app_config_version : app系统参数配置版本号 */
    private String appConfigVersion;
    /** sign_in_up_title : app签到规则 */
    private String signInUpTitle;
    /** sign_in_up_btn : app签到规则按钮的文字 */
    private String signInUpBtn;
    /**
     * Java serialization writes this list and its elements along with the object, so the list and
     * each GameMusicConfigEntity in it must be serializable, or writeObject throws
     * NotSerializableException.
     */
    private List<GameMusicConfigEntity> musicConfig; // 游戏音乐配置

    private String urlHelp;             // url_help : 新手帮助
    private String urlPrivacy;          // 隐私协议
    private String urlRegAgreement;     // 注册协议
    private String urlPunchCard;        // 打卡配置
    private String urlPkRule;           // 匹配规则
    private String urlPkJust;           // 公平原则
    private String urlPkGenuine;        // 正品保障
    private String urlPkProtection;     // 交易保障
    private String urlPkDelivery;       // 配送说明
    private String urlPkImage;          // PK背景图
    /**
     * Kept as an int, not a boolean; nothing in this class limits its values, and it reads 0 until
     * it is set.
     */
    private int pkIsOpen;               // PK功能开关
    private String urlExpress;          // 物流网址

    public String getAppHomeUrl() {
        return appHomeUrl;
    }

    public void setAppHomeUrl(String appHomeUrl) {
        this.appHomeUrl = appHomeUrl;
    }

    public String getAppHomeIcon() {
        return appHomeIcon;
    }

    public void setAppHomeIcon(String appHomeIcon) {
        this.appHomeIcon = appHomeIcon;
    }

    /**
     * Returns the raw int flag with no mapping, so callers decide which values mean recording is
     * on.
     */
    public int getIsRecordScreen() {
        return isRecordScreen;
    }

    public void setIsRecordScreen(int isRecordScreen) {
        this.isRecordScreen = isRecordScreen;
    }

    public String getAppConfigVersion() {
        return appConfigVersion;
    }

    public void setAppConfigVersion(String appConfigVersion) {
        this.appConfigVersion = appConfigVersion;
    }

    public String getSignInUpTitle() {
        return signInUpTitle;
    }

    public void setSignInUpTitle(String signInUpTitle) {
        this.signInUpTitle = signInUpTitle;
    }

    public String getSignInUpBtn() {
        return signInUpBtn;
    }

    public void setSignInUpBtn(String signInUpBtn) {
        this.signInUpBtn = signInUpBtn;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * is null until setMusicConfig is called.
     */
    public List<GameMusicConfigEntity> getMusicConfig() {
        return musicConfig;
    }

    public void setMusicConfig(List<GameMusicConfigEntity> musicConfig) {
        this.musicConfig = musicConfig;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public void setUrlPrivacy(String urlPrivacy) {
        this.urlPrivacy = urlPrivacy;
    }

    public String getUrlRegAgreement() {
        return urlRegAgreement;
    }

    public void setUrlRegAgreement(String urlRegAgreement) {
        this.urlRegAgreement = urlRegAgreement;
    }

    public String getUrlPunchCard() {
        return urlPunchCard;
    }

    public void setUrlPunchCard(String urlPunchCard) {
        this.urlPunchCard = urlPunchCard;
    }

    public String getUrlPkDelivery() {
        return urlPkDelivery;
    }

    public void setUrlPkDelivery(String urlPkDelivery) {
        this.urlPkDelivery = urlPkDelivery;
    }

    public String getUrlPkGenuine() {
        return urlPkGenuine;
    }

    public void setUrlPkGenuine(String urlPkGenuine) {
        this.urlPkGenuine = urlPkGenuine;
    }

    public String getUrlPkImage() {
        return urlPkImage;
    }

    public void setUrlPkImage(String urlPkImage) {
        this.urlPkImage = urlPkImage;
    }

    public String getUrlPkJust() {
        return urlPkJust;
    }

    public void setUrlPkJust(String urlPkJust) {
        this.urlPkJust = urlPkJust;
    }

    public String getUrlPkProtection() {
        return urlPkProtection;
    }

    public void setUrlPkProtection(String urlPkProtection) {
        this.urlPkProtection = urlPkProtection;
    }

    public String getUrlPkRule() {
        return urlPkRule;
    }

    public void setUrlPkRule(String urlPkRule) {
        this.urlPkRule = urlPkRule;
    }

    /**
     * Reads 0 both when 0 was set and when the field was never set, so the two cases cannot be
     * told apart here.
     */
    public int getPkIsOpen() {
        return pkIsOpen;
    }

    public void setPkIsOpen(int pkIsOpen) {
        this.pkIsOpen = pkIsOpen;
    }

    public String getUrlExpress() {
        return urlExpress;
    }

    public void setUrlExpress(String urlExpress) {
        this.urlExpress = urlExpress;
    }
}

/*
 * Invite settings for a user: a nullable status, the invite code, an image URL, and two pairs of
 * title and tip texts. Serializable and mostly mutable; every field except inviteTips has a
 * setter, so that text keeps whatever value it received from outside these methods.
 */
package com.cyvaza.wawaji.core.bo.invite;

import java.io.Serializable;

public class UserInviteInfoEntity implements Serializable {
    /** null 表示未填写邀请码 */
    private Integer inviteStatus;
    private String inviteCode;
    private String inviteImageUrl;
    private String inviteTitle;
    private String inviteTips;
    private String inviteBeTitle;
    private String inviteBeTips;

    public Integer getInviteStatus() {
        return inviteStatus;
    }

    /**
     * Passing null returns the object to the not-filled-in state.
     */
    public void setInviteStatus(Integer inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteImageUrl() {
        return inviteImageUrl;
    }

    public void setInviteImageUrl(String inviteImageUrl) {
        this.inviteImageUrl = inviteImageUrl;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public String getInviteTips() {
        return inviteTips;
    }

    public String getInviteBeTitle() {
        return inviteBeTitle;
    }

    public void setInviteBeTitle(String inviteBeTitle) {
        this.inviteBeTitle = inviteBeTitle;
    }

    public String getInviteBeTips() {
        return inviteBeTips;
    }

    public void setInviteBeTips(String inviteBeTips) {
        this.inviteBeTips = inviteBeTips;
    }
}

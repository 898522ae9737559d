package com.liulishuo.share;

/**
 * Plain holder of profile fields with no constructor, so every field stays null until assigned.
 */
public class OAuthUserInfo {
   // 用户id
   public String userId;

   // 用户头像
   public String headImgUrl;

   // 用户昵称
   public String nickName;

   // 用户性别
   public String sex;

}

/*
 * Forwards named analytics events to Baidu's StatService and attaches a fixed readable label to
 * each. The static map is filled once when the class loads and is only read afterwards.
 * logStatEvent therefore acts as a whitelist: an event key reaches StatService only if it has an
 * entry here.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

/**
 * 统计事件日志记录器
 */

public class StatEventLogger {

    /**
     * Keys are the event ids sent to StatService, and values are the labels sent with them. A new
     * event must be added here, or logStatEvent drops it.
     */
    private static final HashMap<String ,String > eventLabels = new HashMap<>();

    static {
        eventLabels.put("game_video", "抓中视频");

        eventLabels.put("paticipate_pk_list", "马上报名按钮-PK赛列表");
        eventLabels.put("paticipate_pk_detail", "马上报名按钮-PK赛宝贝详情");
        eventLabels.put("share_pk_detail", "分享-PK赛宝贝详情页");
        eventLabels.put("share_pk_wait", "分享-PK赛等待开始页");

        eventLabels.put("banner_pk", "banner-PK赛");
        eventLabels.put("banner_single", "banner-单人游戏");

        eventLabels.put("rank", "排行榜图标");

        eventLabels.put("invite_pk", "邀请功能-PK页面");
        eventLabels.put("invite_single", "邀请功能-单人页面");
        eventLabels.put("invite_mine", "邀请功能-我的页面");

        eventLabels.put("recharge_mine", "充值功能-我的页面");
        eventLabels.put("recharge_single", "充值功能-单人游戏页面");
        eventLabels.put("recharge_single_dialog", "充值功能-单人游戏余额不足弹窗");
        eventLabels.put("recharge_pk_dialog", "充值功能-PK赛余额不足弹窗");

        eventLabels.put("send_comment_quick", "评论功能使用-快捷评论");
        eventLabels.put("send_comment", "评论功能使用-发送按钮");
        eventLabels.put("comment_single", "评论功能-单人游戏旁观");
        eventLabels.put("comment_pk_player", "评论功能-PK赛上机");
        eventLabels.put("comment_pk_looker", "评论功能-PK赛旁观");

        eventLabels.put("float_refresh", "刷新悬浮按钮");

        eventLabels.put("pk_baby_money", "PK宝贝换币");
        eventLabels.put("pk_baby_send", "PK宝贝发货");
        eventLabels.put("single_baby_money", "单人宝贝换币");
        eventLabels.put("single_baby_send", "单人宝贝发货");

        eventLabels.put("bind_mobile", "绑定手机号-绑定");

        eventLabels.put("login_third", "第三方登录");
        eventLabels.put("login", "登录-点击登录按钮");
        eventLabels.put("login_page_exit", "关闭登录页");
        eventLabels.put("login_page_enter", "打开登录页");

        eventLabels.put("play_the_game", "去玩这个游戏按钮");

        eventLabels.put("logout", "退出登录");
    }

    /**
     * 记录自定义事件
     */
    public static void logStatEvent(Context context,String event){
        if(!TextUtils.isEmpty(event)) {
            String label = eventLabels.get(event);
            // An unknown key yields a null label, so that event is skipped without being reported.
            if (!TextUtils.isEmpty(label)) {
                StatService.onEvent(context, event, label);
            }
        }
    }
}

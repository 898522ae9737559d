/*
 * Keeps a process-wide cache of other users' UserInfoEntity objects and runs the social actions
 * around it: sending a ticket, following, unfollowing and opening the relation dialog.
 * showUserRelation is the only method that adds to the cache, while followUser and unfollowUser
 * update a cached entry in place, so screens holding that same object see the new follow state.
 * Outcomes appear as toasts or dialogs on the given activity, and ticket outcomes are also posted
 * as SendTicketEvent.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.TicketEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.core.events.SendTicketEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.dialogs.UserRelationDialog;

import java.util.concurrent.ConcurrentHashMap;

public class UserRelationHelper {
    /**
     * Keyed by the user id taken from each loaded entity. Nothing here removes entries, so the map
     * holds one entry per distinct user shown; ConcurrentHashMap lets callbacks on any thread read
     * and write it.
     */
    private static final ConcurrentHashMap<Integer, UserInfoEntity> userCache = new ConcurrentHashMap<Integer, UserInfoEntity>();

    /**
     * For the logged-in user the prefs copy wins over the cache; for anyone else the result is
     * null until showUserRelation has loaded that user.
     */
    public static UserInfoEntity getCachedUserInfo(int uid) {
        if (uid == UserInfoPrefs.getInstance().getUid()) {
            return UserInfoPrefs.getInstance().getUserInfo();
        }
        return userCache.get(uid);
    }

    /**
     * Same as sendTicketWithCallback with no TicketCallback.
     */
    public static void sendTicket(final Activity activity, int userId) {
        sendTicketWithCallback(activity, userId, null);
    }

    public static void sendTicketWithCallback(final Activity activity, int userId, final TicketCallback callback) {
        // Read once here and captured for the error path below.
        final AppPrefs prefs = AppPrefs.getInstance();
        HttpApi2.loadFriendTickets(userId, new ResultCallback<TicketEntity>() {
            @Override
            public void onSuccess(int code, String message, TicketEntity data) {
                // 成功
                EventBusHelper.post(new SendTicketEvent(0));
                // piece and money are passed to the format string in that order; if either is zero
                // the fixed text is shown instead.
                if (data.getMoney() != 0 && data.getPiece() != 0) {
                    String tips = String.format(activity.getString(R.string.send_ticket_result_tips), data.getPiece(), data.getMoney());
                    ToastUtil.showToast(activity, tips);
                } else {
                    ToastUtil.showToast(activity, "已赠券");
                }
            }

            @Override
            public void onError(Throwable e) {
                // 错误
                EventBusHelper.post(new SendTicketEvent(1));
                // isTicket works as a one-shot flag: while set, a 400101 error shows a dialog and
                // then clears the flag, so later 400101 errors only toast.
                boolean hasSetTickNoTips = prefs.isTicket();
                HttpRequestException exception = (HttpRequestException)e;
                if (exception.getCode() == 400101) {
                    if (hasSetTickNoTips) {
                        new MaterialDialog.Builder(activity)
                            .content(exception.getMessage())
                            .positiveText("好的")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog p1, @NonNull DialogAction p2) {
                                    p1.dismiss();
                                }
                            })
                            .show();
                        prefs.setTicket(false);
                    } else {
                        ToastUtil.showToast(activity, exception.getMessage());
                    }
                } else if (exception.getCode() == 400102) {
                    ToastUtil.showToast(activity, e.getMessage());
                } else {
                    ToastUtil.showToast(activity, e.getMessage());
                }
            }
        });
    }

    public interface TicketCallback {
    }

    /**
     * onUserRelationChange can receive a null cachedUserInfo when the user was never loaded
     * through showUserRelation, and data can also be null.
     */
    public interface UserRelationListener {
        void onUserRelationChange(UserInfoEntity cachedUserInfo, UserRelationEntity data);
        void onUserRelationChangeFail(Throwable e);
    }

    /**
     * Follow a specific user.
     */
    public static void followUser(final Activity activity, final int userId, final UserRelationListener listener) {
        // Both paths dismiss the shared progress dialog first. On success a cached entry, if any,
        // takes isFollow and isFans from the reply; a null reply instead sets isFollow to 1,
        // treating the follow as done. The listener is told either way, even without a cached
        // entry.
        UserRelationService.fetchFollowRelation(userId, new ResultCallback<UserRelationEntity>() {
            @Override
            public void onSuccess(int code, String message, UserRelationEntity data) {
                DialogHelper.dismissProgressDialog();
                UserInfoEntity abstractEntity = userCache.get(userId);
                if (abstractEntity != null) {
                    if (data != null) {
                        abstractEntity.setIsFollow(data.getIsFollow());
                        abstractEntity.setIsFans(data.getIsFans());
                    } else {
                        abstractEntity.setIsFollow(1);
                    }
                }
                if (listener != null) {
                    listener.onUserRelationChange(abstractEntity, data);
                }
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(activity, e.getMessage());
                if (listener != null) {
                    listener.onUserRelationChangeFail(e);
                }
            }
        });
    }

    /**
     * UnFollow a specific user.
     */
    public static void unfollowUser(final Activity activity, final int userId, final UserRelationListener listener) {
        // Mirror of followUser through fetchUnfollowRelation; a null reply sets isFollow to 0 and
        // leaves isFans unchanged.
        UserRelationService.fetchUnfollowRelation(userId, new ResultCallback<UserRelationEntity>() {
            @Override
            public void onSuccess(int code, String message, UserRelationEntity data) {
                DialogHelper.dismissProgressDialog();
                UserInfoEntity abstractEntity = userCache.get(userId);
                if (abstractEntity != null) {
                    if (data != null) {
                        abstractEntity.setIsFollow(data.getIsFollow());
                        abstractEntity.setIsFans(data.getIsFans());
                    } else {
                        abstractEntity.setIsFollow(0);
                    }
                }
                if (listener != null) {
                    listener.onUserRelationChange(abstractEntity, data);
                }
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(activity, e.getMessage());
                if (listener != null) {
                    listener.onUserRelationChangeFail(e);
                }
            }
        });
    }

    /**
     * 显示好友关系页面
     */
    public static void showUserRelation(final AppCompatActivity activity, int userId) {
        // Caches the loaded user under the id in the reply, not under userId, before opening the
        // dialog, so later follow updates and getCachedUserInfo find it. On failure nothing is
        // cached and only a toast appears.
        HttpApi2.loadUserInfo(userId, new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String message, UserInfoEntity data) {
                userCache.put(data.getUId(), data);
                UserRelationDialog userRelationDialog = new UserRelationDialog(activity, data);
                userRelationDialog.show();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(activity, e.getMessage());
            }
        });
    }
}

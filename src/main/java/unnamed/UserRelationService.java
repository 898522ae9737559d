/*
 * Sends follow and unfollow requests for a user id. After each result, it updates the cached
 * UserInfoEntity for that id so the cached fans and follow flags match the response. Both methods
 * subclass CallbackSubscriber and call super.onResult first, so whatever that triggers still sees
 * the cache before the update.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

public class UserRelationService {

    /**
     * Returns the UserApi that RetrofitClient exposes through getWalletApi.
     */
    private static UserApi getRelationApi() {
        return RetrofitClient.getInstance().getWalletApi();
    }

    public static void fetchFollowRelation(final int userId,
                                           ResultCallback<UserRelationEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("uId", userId)
                .build();
        getRelationApi().addFollow(httpParam)
                .compose(SchedulerTransformers.<HttpResult<UserRelationEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<UserRelationEntity>(callback) {
                    @Override
                    protected void onResult(int code, String msg, UserRelationEntity data) {
                        super.onResult(code, msg, data);
                        // Nothing is updated when the user is not cached. With response data both
                        // flags are copied; without it only isFollow is set to 1, the state a
                        // follow leads to.
                        UserInfoEntity userInfo = UserRelationHelper.getCachedUserInfo(userId);
                        if (userInfo != null) {
                            if (data != null) {
                                userInfo.setIsFans(data.getIsFans());
                                userInfo.setIsFollow(data.getIsFollow());
                            } else {
                                userInfo.setIsFollow(1);
                            }
                        }
                    }
                });
    }

    public static void fetchUnfollowRelation(final int userId, ResultCallback<UserRelationEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("uId", userId)
                .build();
        getRelationApi().removeFollow(httpParam)
                .compose(SchedulerTransformers.<HttpResult<UserRelationEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<UserRelationEntity>(callback) {
                    @Override
                    protected void onResult(int code, String msg, UserRelationEntity data) {
                        super.onResult(code, msg, data);
                        // This mirrors the follow case: without response data isFollow is set to 0
                        // and isFans is left as it was.
                        UserInfoEntity userInfo = UserRelationHelper.getCachedUserInfo(userId);
                        if (userInfo != null) {
                            if (data != null) {
                                userInfo.setIsFans(data.getIsFans());
                                userInfo.setIsFollow(data.getIsFollow());
                            } else {
                                userInfo.setIsFollow(0);
                            }
                        }
                    }
                });
    }

}

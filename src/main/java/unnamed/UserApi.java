/*
 * Declares the Retrofit endpoints for the signed-in user and for other users: profile and
 * settings, storage URLs, push reporting, balance, doll lists, follows, fans and friends, invites,
 * game records, appeals, tickets, messages and sharing. Each method POSTs an HttpParam as the JSON
 * body and returns a cold Observable of HttpResult, so no request goes out until subscription.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.AccountMoney;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.TicketEntity;
import com.cyvaza.wawaji.core.bo.UploadInfoListEntity;
import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.game.AppealList;
import com.cyvaza.wawaji.core.bo.game.GameRecordList;
import com.cyvaza.wawaji.core.bo.game.GameTicketList;
import com.cyvaza.wawaji.core.bo.invite.InviteRecordEntity;
import com.cyvaza.wawaji.core.bo.invite.SetInviteSuccessEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.bo.message.MessageList;
import com.cyvaza.wawaji.core.bo.message.MessageSyncData;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface UserApi {

    /**
     * getSelfInfo, getUserInfo and setSelfInfo all decode into UserInfoEntity, so a profile read
     * and the result of an update share one model.
     */
    @POST("self/info")
    Observable<HttpResult<UserInfoEntity>> getSelfInfo(@Body HttpParam httpParam);

    @POST("user/info")
    Observable<HttpResult<UserInfoEntity>> getUserInfo(@Body HttpParam httpParam);

    @POST("self/storage/url")
    Observable<HttpResult<UploadInfoListEntity>> getStorageUrl(@Body HttpParam httpParam);

    @POST("self/info/set")
    Observable<HttpResult<UserInfoEntity>> setSelfInfo(@Body HttpParam httpParam);

    /**
     * Object as the data type leaves any payload as generic Gson maps or lists.
     */
    @POST("self/report/devpush")
    Observable<HttpResult<Object>> reportDevPush(@Body HttpParam httpParam);

    @POST("self/share/info")
    Observable<HttpResult<ShareUserEntity>> getSelfShareInfo(@Body HttpParam httpParam);

    @POST("self/account")
    Observable<HttpResult<AccountMoney>> getSelfAccount(@Body HttpParam httpParam);

    /**
     * Shares the user/doll/list path with UserDollApi.getUserWawaList, which decodes the same
     * response into UserWawaListEntity instead of WawaListEntity.
     */
    @POST("user/doll/list")
    Observable<HttpResult<WawaListEntity>> getUserDollList(@Body HttpParam httpParam);

    @POST("user/doll/new/list")
    Observable<HttpResult<WawaListEntity>> getUserNewDollList(@Body HttpParam httpParam);

    /**
     * Adding and removing a follow both decode into UserRelationEntity.
     */
    @POST("user/follow/add")
    Observable<HttpResult<UserRelationEntity>> addFollow(@Body HttpParam httpParam);

    @POST("user/follow/del")
    Observable<HttpResult<UserRelationEntity>> removeFollow(@Body HttpParam httpParam);

    @POST("user/invite/info")
    Observable<HttpResult<UserInviteInfoEntity>> getInviteInfo(@Body HttpParam httpParam);

    @POST("user/invite/set")
    Observable<HttpResult<SetInviteSuccessEntity>> setInviteSuccess(@Body HttpParam httpParam);

    @POST("user/invite/list")
    Observable<HttpResult<ListEntity<InviteRecordEntity>>> getInviteRecords(@Body HttpParam httpParam);

    @POST("user/crawl/list")
    Observable<HttpResult<GameRecordList>> getUserGameRecords(@Body HttpParam httpParam);

    /**
     * Appeal types come from appeal/type/list; applyAppeal posts to appeal/type/apply and returns
     * only a String.
     */
    @POST("appeal/type/list")
    Observable<HttpResult<AppealList>> getAppealTypeList(@Body HttpParam httpParam);

    @POST("appeal/type/apply")
    Observable<HttpResult<String>> applyAppeal(@Body HttpParam httpParam);

    /**
     * Decodes into GameTicketList, a different type from the ListEntity<GameTicketEntity> returned
     * by GameApi.getGameTicketList on game/ticket/list.
     */
    @POST("user/ticket/list")
    Observable<HttpResult<GameTicketList>> getUserTicketList(@Body HttpParam httpParam);

    @POST("user/msg/list")
    Observable<HttpResult<MessageList>> getMessageList(@Body HttpParam httpParam);

    /**
     * syncMessageData decodes into MessageSyncData, separate from the MessageList of
     * getMessageList.
     */
    @POST("user/sync/data")
    Observable<HttpResult<MessageSyncData>> syncMessageData(@Body HttpParam httpParam);

    @POST("user/share")
    Observable<HttpResult<ShareUserEntity>> getUserShare(@Body HttpParam httpParam);

    @POST("user/stat")
    Observable<HttpResult<UserInfoStatEntity>> getUserStat(@Body HttpParam httpParam);

    /**
     * The follow, fans and friend lists share UserFollowEntity, so one model serves all three
     * lists.
     */
    @POST("user/follow/list")
    Observable<HttpResult<UserFollowEntity>> getFollowList(@Body HttpParam httpParam);

    @POST("user/fans/list")
    Observable<HttpResult<UserFollowEntity>> getFansList(@Body HttpParam httpParam);

    @POST("user/friend/list")
    Observable<HttpResult<UserFollowEntity>> getFriendList(@Body HttpParam httpParam);

    @POST("user/friend/give/ticket")
    Observable<HttpResult<TicketEntity>> giveFriendTicket(@Body HttpParam httpParam);

}

/*
 * Static helpers that build HttpParam bodies and call the game endpoints on the room API from the
 * RetrofitClient singleton. Methods that return an Observable leave scheduling and subscription to
 * the caller. The fetch, start, report and submit methods apply a SchedulerTransformers step
 * themselves and hand results to a ResultCallback through CallbackSubscriber. openGameRoom zips
 * the room and WawaEntity requests, shows a progress dialog and routes to the single or
 * multi-player screen. The PK path runs checkPkConflict, then showPkDialog, then resumePk, which
 * opens the waiting screen or re-enters the room through openGameRoom. The class holds no state of
 * its own.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.DollGameResultEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.game.ActivityInfo;
import com.cyvaza.wawaji.core.bo.game.GameActivityPageData;
import com.cyvaza.wawaji.core.bo.game.GameDcrEntity;
import com.cyvaza.wawaji.core.bo.game.GameInfoEntity;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.game.GameTicketEntity;
import com.cyvaza.wawaji.core.bo.game.GameVideoReleaseEntity;
import com.cyvaza.wawaji.core.bo.pk.PkLastInfo;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.MultiPKGameActivity;
import com.cyvaza.wawaji.ui.activitys.game.WaitForGameStartActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.functions.Func2;

/**
 * 游戏数据仓库
 */

public class GameRepository {

    /**
     * Sends only dmId, without the mode and role that openGameRoom adds, and hands the room result
     * straight to the callback.
     */
    public static void fetchRoomInfo(final Activity activity, int dmId, ResultCallback<GameRoomEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmId", dmId)
                .build();
        getGameApi().getGameRoom(httpParam)
                .compose(SchedulerTransformers.<HttpResult<GameRoomEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<GameRoomEntity>(callback));
    }

    /**
     * Every request in this class goes through this accessor, so each call uses the room API held
     * by the shared RetrofitClient instance.
     */
    public static GameApi getGameApi() {
        return RetrofitClient.getInstance().getRoomApi();
    }

    /**
     * Shortcut for a plain single game: mode 0, role 0, no participant and useMainActivity false.
     * In openGameRoom this leads to MainActivity.launchSingleGame once both results arrive and the
     * WawaEntity status allows it.
     */
    public static void enterGameRoom(final Activity activity, final int dmId) {
        openGameRoom(activity, dmId, 0, 0, null, false);
    }

    public static void openGameRoom(final Activity activity,
                                     final int dmId,
                                     final int gameMode,
                                     final int gameRole,
                                     final PkParticipateEntity participateEntity,
                                     final boolean useMainActivity) {
        // The dialog is shown before any request starts, and both subscriber handlers dismiss it,
        // so a result or a request failure closes it.
        DialogHelper.showProgressDialog(activity);
        // This one param, carrying dmId, mode and role, is sent to both the room endpoint and the
        // WawaEntity endpoint.
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmId", dmId)
                .add("mode", gameMode)
                .add("role", gameRole)
                .build();
        Observable<HttpResult<GameRoomEntity>> roomObservable = getGameApi().getGameRoom(httpParam)
                .map(new TokenCheckFunc<GameRoomEntity>());
        Observable<HttpResult<WawaEntity>> wawaObservable = getGameApi().getWawaInfo(httpParam)
                .map(new TokenCheckFunc<WawaEntity>());
        // zip emits one GameInfoEntity only after both requests have emitted. If either request
        // errors, the combined stream errors and the subscriber's error path runs instead of
        // onSuccess.
        Observable.zip(roomObservable, wawaObservable,
                new Func2<HttpResult<GameRoomEntity>, HttpResult<WawaEntity>, GameInfoEntity>() {
                    @Override
                    public GameInfoEntity call(HttpResult<GameRoomEntity> roomHttpResult,
                                                  HttpResult<WawaEntity> wawaHttpResult) {
                        GameInfoEntity gameInfoEntity;
                        // A null result from either side still produces an entity, with both parts
                        // null, so onSuccess logs a data error instead of launching a screen.
                        if (roomHttpResult == null || wawaHttpResult == null) {
                            Logger.log("data error");
                            gameInfoEntity = new GameInfoEntity(null, null);
                        } else {
                            gameInfoEntity = new GameInfoEntity(roomHttpResult.getData(), wawaHttpResult.getData());
                        }
                        return gameInfoEntity;
                    }
                })
                .compose(SchedulerTransformers.<GameInfoEntity>computeToMain())
                .subscribe(new HttpSubscriber<GameInfoEntity>() {
                    @Override
                    public void onSuccess(GameInfoEntity gameInfoEntity) {
                        DialogHelper.dismissProgressDialog();
                        // Both the room and the WawaEntity data are required; if either is
                        // missing, the dialog is dismissed and only a log line is written.
                        if (gameInfoEntity.gameRoom == null || gameInfoEntity.wawa == null) {
                            Logger.log("data error");
                        } else {
                            // A status of 0 blocks entry with a maintenance toast; any other
                            // status goes on to launch a game screen.
                            if (gameInfoEntity.wawa.getStatus() == 0){
                                ToastUtil.showToast(activity, "该娃娃机正在维护中");
                            } else {
                                // Mode 0 is the single game. Any other mode is the multi-player PK
                                // game, hosted by MainActivity when useMainActivity is true, as
                                // resumePk requests, or by MultiPKGameActivity otherwise.
                                if (gameMode == 0) {
                                    MainActivity.launchSingleGame(activity, gameInfoEntity.wawa, gameInfoEntity.gameRoom);
                                } else {
                                    if (useMainActivity) {
                                        MainActivity.launchMultiGame(activity, gameInfoEntity.wawa, gameInfoEntity.gameRoom, participateEntity);
                                    } else {
                                        MultiPKGameActivity.start(activity, gameInfoEntity.wawa, gameInfoEntity.gameRoom, participateEntity);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpRequestException e) {
                        DialogHelper.dismissProgressDialog();
                        // The exception message is shown as it is, so the toast text is whatever
                        // the request error carried.
                        ToastUtil.showToast(activity, e.getMessage());
                    }
                });
    }

    /**
     * Passes an empty id list, so getFilteredWawaList sends only the name.
     */
    public static Observable<HttpResult<WawaListEntity>> getWawaListByName(String activityName) {
        return getFilteredWawaList(activityName, new ArrayList<Integer>());
    }

    /**
     * Returns an unsubscribed Observable already mapped through TokenCheckFunc, so the caller must
     * add its own scheduling and subscribe.
     */
    public static Observable<HttpResult<WawaListEntity>> getFilteredWawaList(String activityName, List<Integer> idList) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("name", activityName)
                .build();
        // dmIdList is added only for a non-empty list, so an empty list leaves the key out of the
        // request.
        if (!CollectionHelper.isEmpty(idList)){
            httpParam.put("dmIdList", idList);
        }
        return getGameApi().getActivityWawaList(httpParam)
                .map(new TokenCheckFunc<WawaListEntity>());
    }

    /**
     * Unlike the list helpers, this result is not mapped through TokenCheckFunc. fetchActivityPage
     * adds that mapping itself, while fetchActivityInfo subscribes to the Observable as returned.
     */
    public static Observable<HttpResult<ActivityInfo>> getActivityInfo(String activityName) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("name", activityName)
                .build();
        return getGameApi().getActivityInfo(httpParam);
    }

    /**
     * Passes an empty id list, so getWawaListByIds falls back to HttpParam.EMPTY.
     */
    public static Observable<HttpResult<WawaListEntity>> getWawaList() {
        return getWawaListByIds(new ArrayList<Integer>());
    }

    public static Observable<HttpResult<WawaListEntity>> getWawaListByIds(List<Integer> dmIdList) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmIdList", dmIdList)
                .build();
        // For an empty list the built param is discarded and HttpParam.EMPTY is sent, so the
        // request carries no dmIdList key at all.
        if (CollectionHelper.isEmpty(dmIdList)) {
            httpParam = HttpParam.EMPTY;
        }
        return getGameApi().getWawaList(httpParam)
                .map(new TokenCheckFunc<WawaListEntity>());
    }

    /**
     * Calls the cancelRestart endpoint with dcrId and subscribes with a null callback, so the
     * caller learns nothing of the outcome. This method and submitVideo use ioToMain rather than
     * computeToMain.
     */
    public static void reportDcr(int dcrId) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dcrId", dcrId)
                .build();
        getGameApi().cancelRestart(httpParam)
                .compose(SchedulerTransformers.<HttpResult<Object>>ioToMain())
                .subscribe(new CallbackSubscriber<>((ResultCallback) null));
    }

    public static void startGame(int dmId, int dollId, int moneyReal, long tkrId, ResultCallback<GameDcrEntity> responseCallback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmId", dmId)
                .add("dollId", dollId)
                .add("moneyReal", moneyReal)
                .build();
        // tkrId is sent only when positive, so 0 or a negative value starts the game without it.
        // For example, tkrId 0 sends just dmId, dollId and moneyReal, while tkrId 42 adds a fourth
        // key.
        if (tkrId > 0) {
            httpParam.put("tkrId", tkrId);
        }
        getGameApi().startGame(httpParam)
                .compose(SchedulerTransformers.<HttpResult<GameDcrEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(responseCallback));
    }

    /**
     * Sends the same dmId, dollId and moneyReal triple as startGame, without tkrId, and returns
     * the ticket list through the callback.
     */
    public static void fetchGameTickets(int dmId, int dollId, int moneyReal, ResultCallback<ListEntity<GameTicketEntity>> responseCallback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmId", dmId)
                .add("dollId", dollId)
                .add("moneyReal", moneyReal)
                .build();
        getGameApi().getGameTicketList(httpParam)
                .compose(SchedulerTransformers.<HttpResult<ListEntity<GameTicketEntity>>>computeToMain())
                .subscribe(new CallbackSubscriber<>(responseCallback));
    }

    public static void fetchShareUsers(int dcrId, ResultCallback<ShareUserEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dcrId", dcrId)
                .build();
        getGameApi().shareDoll(httpParam)
                .compose(SchedulerTransformers.<HttpResult<ShareUserEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * The caller builds the whole param, so this method adds no keys of its own.
     */
    public static void fetchDollResult(HttpParam httpParam, ResultCallback<DollGameResultEntity> responseCallback) {
        getGameApi().getGameResult(httpParam)
                .compose(SchedulerTransformers.<HttpResult<DollGameResultEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(responseCallback));
    }

    /**
     * Zips the activity info with the WawaEntity list for the same name and delivers one
     * GameActivityPageData. The list Observable from getWawaListByName is already mapped through
     * TokenCheckFunc inside getFilteredWawaList and is mapped again here. The info Observable gets
     * its only TokenCheckFunc here.
     */
    public static void fetchActivityPage(String name, final ResultCallback<GameActivityPageData> callback) {
        Observable<HttpResult<ActivityInfo>> activityInfoObservable = getActivityInfo(name);
        Observable<HttpResult<WawaListEntity>> dollListObservable = getWawaListByName(name);
        Observable.zip(
                activityInfoObservable.map(new TokenCheckFunc<ActivityInfo>()),
                dollListObservable.map(new TokenCheckFunc<WawaListEntity>()),
                new Func2<HttpResult<ActivityInfo>, HttpResult<WawaListEntity>, GameActivityPageData>() {
                    @Override
                    public GameActivityPageData call(HttpResult<ActivityInfo> activityInfoHttpResult, HttpResult<WawaListEntity> wawaListDataHttpResult) {
                        WawaListEntity wawaListEntity = null;
                        // A null list result leaves the list field of the page data null.
                        if (wawaListDataHttpResult != null) {
                            wawaListEntity = wawaListDataHttpResult.getData();
                        }
                        return new GameActivityPageData(activityInfoHttpResult.getData(), wawaListEntity);
                    }
                }).compose(SchedulerTransformers.<GameActivityPageData>computeToMain())
                .subscribe(new HttpSubscriber<GameActivityPageData>() {
                    @Override
                    public void onSuccess(GameActivityPageData data) {
                        // The zipped value has no HttpResult of its own, so success is reported
                        // with code 0 and an empty message.
                        callback.onSuccess(0, "", data);
                    }

                    @Override
                    public void onFailure(HttpRequestException e) {
                        // The HttpRequestException goes to the callback unchanged, as a Throwable.
                        callback.onError(e);
                    }
                });
    }

    public static void fetchActivityInfo(String activityName, ResultCallback<ActivityInfo> callback) {
        getActivityInfo(activityName)
                .compose(SchedulerTransformers.<HttpResult<ActivityInfo>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Uses the same name and optional dmIdList params as getFilteredWawaList, but sends them to
     * getWawaStatusList and delivers the result through a callback instead of returning it.
     */
    public static void fetchFilteredWawaList(String activityName, List<Integer> idList, ResultCallback<WawaListEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("name", activityName)
                .build();
        if (!CollectionHelper.isEmpty(idList)){
            httpParam.put("dmIdList", idList);
        }
        getGameApi().getWawaStatusList(httpParam)
                .compose(SchedulerTransformers.<HttpResult<WawaListEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Uses the same params and endpoint as getFilteredWawaList, but subscribes here with the
     * callback and without the TokenCheckFunc mapping.
     */
    public static void fetchWawaListByName(String activityName, List<Integer> idList, ResultCallback<WawaListEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("name", activityName)
                .build();
        if (!CollectionHelper.isEmpty(idList)){
            httpParam.put("dmIdList", idList);
        }
        getGameApi().getActivityWawaList(httpParam)
                .compose(SchedulerTransformers.<HttpResult<WawaListEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Applies the same empty-list rule as getWawaListByIds, but sends the request to
     * getWawaListStatus and delivers the result through a callback.
     */
    public static void fetchWawaListByIds(List<Integer> dmIdList, ResultCallback<WawaListEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dmIdList", dmIdList)
                .build();
        if (CollectionHelper.isEmpty(dmIdList)) {
            httpParam = HttpParam.EMPTY;
        }
        getGameApi().getWawaListStatus(httpParam)
                .compose(SchedulerTransformers.<HttpResult<WawaListEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Requires a participant whose getLastInfo is non-null, since its status is read at once.
     * Status 0 opens the waiting screen. Any other status re-enters the last PK's room, using the
     * dmId from the last info, with mode 1, role 1 and MainActivity as host.
     */
    public static void resumePk(Activity activity, PkParticipateEntity pkParticipateEntity) {
        PkLastInfo pkLastInfo = pkParticipateEntity.getLastInfo();
        if (pkLastInfo.getStatus() == 0) {
            WaitForGameStartActivity.start(activity, pkParticipateEntity);
        } else {
            openGameRoom(activity, pkLastInfo.getDmId(), 1, 1, pkParticipateEntity, true);
        }
    }

    /**
     * A null activity returns without any UI. With no last PK info the user goes straight to the
     * waiting screen; otherwise a dialog explains the conflict. The message depends on racId:
     * racId 5 with last racId 5 gives the same-race text, racId 5 with last racId 7 gives the
     * other-race text, and racId 0 or below gives the generic in-progress text.
     */
    public static void  checkPkConflict(final Activity activity, final PkParticipateEntity pkParticipateEntity, int racId) {
        if (activity == null) {
            return;
        }
        String msg;
        PkLastInfo pkLastInfo = pkParticipateEntity.getLastInfo();
        if (pkLastInfo == null) {
            WaitForGameStartActivity.start(activity, pkParticipateEntity);
        } else {
            if (racId > 0) {
                boolean isSameRace = true;
                if (racId > 0) {
                    isSameRace = false;
                    if (racId == pkLastInfo.getRacId()) {
                        isSameRace = true;
                    }
                }
                if (isSameRace) {
                    msg = "你当前正在该宝贝的比赛中，可点击“回到比赛”快速进入";
                } else {
                    msg = "你当前正在进行另一个商品的比赛，不可报名参加其他比赛。可点击“回到比赛”快速进入赛事";
                }
            } else {
                msg = "你当前有比赛正在进行中，可点击“回到比赛”快速进入";
            }
            showPkDialog(activity, pkParticipateEntity, msg);
        }
    }

    private static void showPkDialog(final Activity activity,
                                     final PkParticipateEntity pkParticipateEntity,
                                     String content) {
        // The activity is cast to AppCompatActivity, so callers must pass one or the cast throws
        // ClassCastException.
        new ConfirmDialog((AppCompatActivity) activity)
                .setContent(content)
                .setOkTextValue(activity.getResources().getString(R.string.dialog_pk_re_enter))
                .setCancelTextValue(activity.getResources().getString(R.string.dialog_pk_cancel_game))
                .setOnOkListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // OK resumes the PK through resumePk, which picks the waiting screen or
                        // the room according to the last status.
                        resumePk(activity, pkParticipateEntity);
                        return true;
                    }
                })
                .setOnCancelListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // Cancel acts only when the last PK status is 0, the same status that
                        // sends resumePk to the waiting screen. In that case it requests the PK
                        // share for the participant's rasId.
                        if (pkParticipateEntity.getLastInfo().getStatus() == 0) {
                            checkRoomStatus(activity, pkParticipateEntity.getRasId());
                        }
                        return true;
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * A successful result is ignored; only a failure reaches the user, as a toast of the error
     * message.
     */
    private static void checkRoomStatus(final Activity activity, int rasId) {
        PkApi.requestPkShare(activity, rasId, new ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // do nothing
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showToast(activity, error.getMessage());
            }
        });
    }

    /**
     * All six values come from the release entity with no checks here, and the call uses ioToMain
     * like reportDcr.
     */
    public static void submitVideo(GameVideoReleaseEntity releaseEntity, ResultCallback<Object> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .add("dcrId", releaseEntity.getDcrId())
                .add("imageKey", releaseEntity.getImageKey())
                .add("videoKey", releaseEntity.getVideoKey())
                .add("videoMd5", releaseEntity.getVideoMd5())
                .add("videoTime", releaseEntity.getVideoTime())
                .add("videoSize", releaseEntity.getVideoSize())
                .build();
        getGameApi().releaseVideoLogWriter(httpParam)
                .compose(SchedulerTransformers.<HttpResult<Object>>ioToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }
}

/*
 * Declares the Retrofit endpoints for machine games: listing machines and their status, starting a
 * game, fetching room, result, ticket, machine and activity data, and sharing. Each method POSTs
 * an HttpParam as the JSON body and yields a cold Observable of HttpResult, so no request goes out
 * until something subscribes.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.DollGameResultEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.game.ActivityInfo;
import com.cyvaza.wawaji.core.bo.game.GameDcrEntity;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.game.GameTicketEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface GameApi {

    @POST("game/list")
    Observable<HttpResult<WawaListEntity>> getWawaList(@Body HttpParam paramsMap);

    /**
     * getWawaStatusList below targets the same game/list/status path with the same result type, so
     * the two methods send identical requests for identical parameters.
     */
    @POST("game/list/status")
    Observable<HttpResult<WawaListEntity>> getWawaListStatus(@Body HttpParam paramsMap);

    @POST("game/start")
    Observable<HttpResult<GameDcrEntity>> startGame(@Body HttpParam paramsMap);

    @POST("game/video/room")
    Observable<HttpResult<GameRoomEntity>> getGameRoom(@Body HttpParam paramsMap);

    @POST("game/doll/share")
    Observable<HttpResult<ShareUserEntity>> shareDoll(@Body HttpParam paramsMap);

    @POST("game/result")
    Observable<HttpResult<DollGameResultEntity>> getGameResult(@Body HttpParam paramsMap);

    @POST("game/ticket/list")
    Observable<HttpResult<ListEntity<GameTicketEntity>>> getGameTicketList(@Body HttpParam paramsMap);

    /**
     * The data type is Object, so any payload is decoded into generic Gson maps or lists rather
     * than a model.
     */
    @POST("game/video/releaseLogWriter")
    Observable<HttpResult<Object>> releaseVideoLogWriter(@Body HttpParam paramsMap);

    @POST("game/machine/info")
    Observable<HttpResult<WawaEntity>> getWawaInfo(@Body HttpParam paramsMap);

    @POST("game/restart/cancel")
    Observable<HttpResult<Object>> cancelRestart(@Body HttpParam paramsMap);

    @POST("game/activity/info")
    Observable<HttpResult<ActivityInfo>> getActivityInfo(@Body HttpParam paramsMap);

    /**
     * Decodes into the same WawaListEntity type as getWawaList and getWawaListStatus.
     */
    @POST("game/activity/list")
    Observable<HttpResult<WawaListEntity>> getActivityWawaList(@Body HttpParam paramsMap);

    @POST("game/list/status")
    Observable<HttpResult<WawaListEntity>> getWawaStatusList(@Body HttpParam paramsMap);
}

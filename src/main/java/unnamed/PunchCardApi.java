/*
 * Wraps the punch-card calls of the service RetrofitClient returns from getGiftApi: a month's
 * list, the current info and adding a punch. punchCard also records a punch time in UserInfoPrefs
 * and filters what reaches the caller.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardInfo;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardList;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;

public class PunchCardApi {
    private static PunchCardApi2 getPunchCardService() {
        return RetrofitClient.getInstance().getGiftApi();
    }

    /**
     * year and month are sent as given; nothing here checks their range.
     */
    public static void loadPunchCards(int year, int month, final ResultCallback<PunchCardList> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("year", year)
                .put("month", month)
                .build();
        getPunchCardService().getPunchCardList(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PunchCardList>(callback));
    }

    public static void loadPunchCardInfo(final ResultCallback<PunchCardInfo> callback) {
        getPunchCardService().getPunchCardInfo(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PunchCardInfo>(callback));
    }

    /**
     * isSignIn is sent as isAuto, 1 for true and 0 for false. An inner callback sits between
     * CallbackSubscriber and the caller's callback to store the punch time and filter results.
     */
    public static void punchCard(boolean isSignIn, final ResultCallback<PunchCardAddEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("isAuto", isSignIn ? 1 : 0)
                .build();
        getPunchCardService().addPunchCard(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PunchCardAddEntity>(new ResultCallback<PunchCardAddEntity>() {
                    @Override
                    public void onSuccess(int code, String message, PunchCardAddEntity data) {
                        // getTime() is scaled by 1000, so it is read as seconds and stored as
                        // milliseconds: 5 becomes 5000. The long literal makes the product long,
                        // so an int time cannot overflow when scaled. The time is saved even when
                        // the caller is not told below.
                        UserInfoPrefs.getInstance().setPunchCardAddTime(data.getTime() * 1000l);
                        // The caller hears of success only when both money and piece are above
                        // zero; with either at zero or below, neither onSuccess nor onError
                        // reaches it.
                        if (data.getMoney() > 0 && data.getPiece() > 0) {
                            callback.onSuccess(code, message, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpRequestException requestE = (HttpRequestException)e;
                        if (requestE.getCode() == 200101) {
                            //不告诉界面，做无错处理
                            UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
                            return;
                        }
                        callback.onError(e);
                    }
                }));
    }
}

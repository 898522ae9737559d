/*
 * Static helpers for the punch-card requests. Each one gets the API object from the shared
 * RetrofitClient and builds its parameters with HttpParam. It applies
 * SchedulerTransformers.computeToMain and hands the result to the caller's ResultCallback through
 * a CallbackSubscriber. Only add also writes the punch time to UserInfoPrefs, both on success and
 * on error code 200101.
 */
package com.cyvaza.wawaji.biz;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardInfo;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardList;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import unnamed.CallbackSubscriber;
import unnamed.PunchCardApi2;
import unnamed.ResultCallback;
import unnamed.RetrofitClient;
import unnamed.SchedulerTransformers;
import unnamed.UserInfoPrefs;

public class PunchCardBiz {
  public static void add(boolean isAuto, final ResultCallback<PunchCardAddEntity> callback) {
    PunchCardApi2 api = getPunchCardApi();
    // isAuto is sent as an integer flag, so true becomes 1 and false becomes 0.
    HttpParam param = new HttpParam.Builder().put("isAuto", isAuto ? 1 : 0).build();
    api.addPunchCard(param).compose(SchedulerTransformers.<HttpResult<PunchCardAddEntity>>computeToMain())
            .subscribe(new CallbackSubscriber<>(new ResultCallback<PunchCardAddEntity>() {
              @Override
              public void onSuccess(int code, String message, PunchCardAddEntity data) {
                // The time stored is when the response arrives, not when the request was sent. It
                // is written before the caller's callback runs, so the callback already sees the
                // new value in UserInfoPrefs.
                UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
                callback.onSuccess(code, message, data);
              }

              @Override
              public void onError(Throwable throwable) {
                // The error is cast to HttpRequestException so that its server code can be read.
                HttpRequestException hre = (HttpRequestException) throwable;
                // 200101: record the punch time without reporting a failure
                if (hre.getCode() == 200101) {
                  // For code 200101 the caller's callback receives neither onSuccess nor onError.
                  UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
                } else {
                  // Every code other than 200101 goes to the caller unchanged.
                  callback.onError(throwable);
                }
              }
            }));
  }

  public static void list(int year, int month, ResultCallback<PunchCardList> callback) {
    // year and month are sent exactly as given, with no range check here.
    HttpParam param = new HttpParam.Builder().put("year", year).put("month", month).build();
    PunchCardApi2 api = getPunchCardApi();
    api.getPunchCardList(param).compose(SchedulerTransformers.<HttpResult<PunchCardList>>computeToMain()).subscribe(new CallbackSubscriber<>(callback));
  }

  public static void lastPunchCardInfo(ResultCallback<PunchCardInfo> callback) {
    // This request takes no parameters, so HttpParam.EMPTY is sent.
    getPunchCardApi().getPunchCardInfo(HttpParam.EMPTY).compose(SchedulerTransformers.<HttpResult<PunchCardInfo>>computeToMain())
            .subscribe(new CallbackSubscriber<>(callback));
  }

  /**
   * All three requests get their API object here, asking the RetrofitClient singleton again on
   * each call.
   */
  private static PunchCardApi2 getPunchCardApi() {
    return RetrofitClient.getInstance().getGiftApi();
  }
}

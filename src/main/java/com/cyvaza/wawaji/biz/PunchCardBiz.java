package com.cyvaza.wawaji.biz;

import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardInfo;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardList;
import com.cyvaza.wawaji.core.http.ApiManager;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.core.http.api.PunchCardApi;
import com.cyvaza.wawaji.core.rx.HttpCallbackSubscriber;
import com.cyvaza.wawaji.core.rx.SchedulerUtils;
import com.cyvaza.wawaji.core.sp.UserInfoSp;

public class PunchCardBiz {
  public static void add(boolean isAuto, final BizCallback<PunchCardAddEntity> callback) {
    PunchCardApi api = getPunchCardApi();
    // The boolean travels as a number; true becomes 1 and false becomes 0.
    HttpParam param = new HttpParam.HttpParamBuilder().put("isAuto", isAuto ? 1 : 0).build();
    api.add(param).compose(SchedulerUtils.<PunchCardAddEntity>net())
            .subscribe(new HttpCallbackSubscriber<>(new BizCallback<PunchCardAddEntity>() {
              @Override
              public void onSuccess(int code, String message, PunchCardAddEntity data) {
                // The local add time is stored before the caller is told of success.
                UserInfoSp.getInstance().setPunchCardAddTime(System.currentTimeMillis());
                callback.onSuccess(code, message, data);
              }

              @Override
              public void onFail(Throwable throwable) {
                // Every failure is assumed to be an HttpRequestException; any other type throws
                // ClassCastException here.
                HttpRequestException hre = (HttpRequestException) throwable;
                // 200101: record the punch time without reporting a failure
                if (hre.getCode() == 200101) {
                  // For code 200101 the caller's callback receives neither onSuccess nor onFail.
                  UserInfoSp.getInstance().setPunchCardAddTime(System.currentTimeMillis());
                } else {
                  callback.onFail(throwable);
                }
              }
            }));
  }

  public static void list(int year, int month, BizCallback<PunchCardList> callback) {
    // year and month are sent as given, with no range check.
    HttpParam param = new HttpParam.HttpParamBuilder().put("year", year).put("month", month).build();
    PunchCardApi api = getPunchCardApi();
    api.list(param).compose(SchedulerUtils.<PunchCardList>net()).subscribe(new HttpCallbackSubscriber<>(callback));
  }

  public static void lastPunchCardInfo(BizCallback<PunchCardInfo> callback) {
    getPunchCardApi().lastPunchCardInfo(HttpParam.EMPTY).compose(SchedulerUtils.<PunchCardInfo>net())
            .subscribe(new HttpCallbackSubscriber<>(callback));
  }

  private static PunchCardApi getPunchCardApi() {
    return ApiManager.getApiManager().getPunchCardApi();
  }
}

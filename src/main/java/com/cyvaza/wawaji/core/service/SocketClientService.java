/*
 * Bound service whose binder is the callback hub of a SocketClient. Each bind releases the hub of
 * any previous client and creates a fresh client, and onDestroy releases the current one.
 */
package com.cyvaza.wawaji.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import unnamed.SocketClient;
import unnamed.Logger;

public class SocketClientService extends Service {
  private SocketClient connection;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    Logger.log("onBind executed");
    // A rebind replaces the client, so the old hub is released before its last reference is lost.
    if(connection != null){
      connection.getCallbackHub().release();
    }
    connection = new SocketClient();
    return connection.getCallbackHub();
  }


  @Override
  public void onCreate() {
    super.onCreate();
    Logger.log("onCreate() executed");

  }

  @Override
  public void onDestroy() {
    Logger.log("onDestroy() executed");
    if(connection != null){
      connection.getCallbackHub().release();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.log("onStartCommand() executed");
    return super.onStartCommand(intent, flags, startId);
  }
}

// Stand-in for Braze (messaging, a service not had here): holds its configuration and the device id, which it
// makes once and keeps in the app's preferences, handing it over asynchronously as Braze does.
package com.braze;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.braze.configuration.BrazeConfig;
import com.braze.events.IValueCallback;

import java.util.UUID;

public class Braze {
  private static BrazeConfig config;
  private final Context context;

  private Braze(Context context) {
    this.context = context.getApplicationContext();
  }

  public static boolean configure(Context context, BrazeConfig config) {
    Braze.config = config;
    return true;
  }

  public static BrazeConfig getConfig() {
    return config;
  }

  public static Braze getInstance(Context context) {
    return new Braze(context);
  }

  public void getDeviceIdAsync(IValueCallback<String> callback) {
    SharedPreferences prefs = context.getSharedPreferences("com.braze.device", Context.MODE_PRIVATE);
    String id = prefs.getString("device_id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("device_id", id).apply();
    }
    final String deviceId = id;
    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceId));
  }
}

// Stand-in for Embrace's SDK entry (app monitoring, a service not had here).
package io.embrace.android.embracesdk;

import android.content.Context;

public final class Embrace {
  private static final Embrace instance = new Embrace();
  private boolean started;

  public static Embrace getInstance() {
    return instance;
  }

  public void start(Context context) {
    started = true;
  }

  public boolean isStarted() {
    return started;
  }
}

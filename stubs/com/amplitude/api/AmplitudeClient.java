// Stand-in for Amplitude's AmplitudeClient: keeps the key it was started with and the events logged.
package com.amplitude.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AmplitudeClient {
  public String apiKey;
  public boolean trackingSessionEvents;
  public final List<String> loggedEvents = new ArrayList<>();

  public AmplitudeClient initialize(Context context, String apiKey) {
    this.apiKey = apiKey;
    return this;
  }

  public AmplitudeClient trackSessionEvents(boolean trackingSessionEvents) {
    this.trackingSessionEvents = trackingSessionEvents;
    return this;
  }

  public void logEvent(String eventType) {
    if (apiKey != null) loggedEvents.add(eventType);
  }
}

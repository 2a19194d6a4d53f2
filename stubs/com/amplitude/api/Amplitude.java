// Stand-in for Amplitude's Android SDK entry (analytics, a service not had here).
package com.amplitude.api;

public class Amplitude {
  private static final AmplitudeClient instance = new AmplitudeClient();

  public static AmplitudeClient getInstance() {
    return instance;
  }
}

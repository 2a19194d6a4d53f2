package com.bravaro;

/** The build's settings of the app (written by the Android build; this build has none). */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.bravaro";
}

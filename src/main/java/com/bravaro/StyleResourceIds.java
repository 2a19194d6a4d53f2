package com.bravaro;

public final class StyleResourceIds {
  /**
   * Not final, so readers see any runtime reassignment.
   */
  public static int themeStyle = 2132082980;
}

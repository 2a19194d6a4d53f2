package com.bravaro;

public final class PayButtonResourceIds {
  /**
   * Layout ids inflated by the two button view managers.
   */
  public static int addToGooglePayButtonLayout = 2131558428;

  public static int googlePayButtonLayout = 2131558513;
}

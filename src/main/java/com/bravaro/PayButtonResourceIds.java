/*
 * Holds the layout resource IDs for the two Google Pay button views.
 */
package com.bravaro;

public final class PayButtonResourceIds {
  public static int addToGooglePayButtonLayout = R.layout.add_to_googlepay_button;

  public static int googlePayButtonLayout = R.layout.googlepay_button;
}

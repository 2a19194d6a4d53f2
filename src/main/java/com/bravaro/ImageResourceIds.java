/*
 * Exposes the logo and send-button drawable resource IDs as static fields.
 */
package com.bravaro;

public final class ImageResourceIds {
  public static int logo = R.drawable.logo;

  public static int sendButtonIcon = R.drawable.send_button_icon;
}

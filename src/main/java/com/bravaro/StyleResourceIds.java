/*
 * Exposes the app theme's style resource ID through a static field.
 */
package com.bravaro;

public final class StyleResourceIds {
  public static int themeStyle = R.style.AppTheme;
}

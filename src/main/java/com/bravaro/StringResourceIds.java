/*
 * Holds five string resource IDs as literal integers rather than as R references.
 */
package com.bravaro;

public final class StringResourceIds {
  public static int stringResource0 = 2132017153;

  public static int stringResource1 = 2132017202;

  public static int stringResource2 = 2132017328;

  public static int stringResource3 = 2132017329;

  public static int stringResource4 = 2132017330;
}

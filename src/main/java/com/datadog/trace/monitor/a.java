/*
 * Do-nothing b whose a() returns itself and whose stop() is empty, shared through one static
 * instance.
 */
package com.datadog.trace.monitor;

public class a extends b {

  public static final b a = new a();

  @Override
  public b a() {
    return this;
  }

  @Override
  public void stop() {}
}

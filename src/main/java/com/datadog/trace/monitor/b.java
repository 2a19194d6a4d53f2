package com.datadog.trace.monitor;

/**
 * Abstract AutoCloseable whose close() delegates to stop(), so it works in try-with-resources.
 */
public abstract class b implements AutoCloseable {

  public abstract b a();

  public abstract void stop();

  @Override
  public void close() {
    stop();
  }
}

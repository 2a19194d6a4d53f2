// Stand-in for React Native's PromiseImpl: records its resolve or reject, as the JavaScript side would see it.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  public boolean settled;
  public boolean resolved;
  public Object value;
  public String code;
  public String message;
  public Throwable throwable;

  @Override
  public void resolve(Object value) {
    if (settle(true)) this.value = Arguments.toJava(value);
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    if (!settle(false)) return;
    this.code = code;
    this.message = message;
    this.throwable = throwable;
  }

  @Override
  public void reject(Throwable throwable) {
    reject("EUNSPECIFIED", throwable.getMessage(), throwable);
  }

  /** A JavaScript promise settles once; later calls are ignored, as they are there. */
  private boolean settle(boolean resolve) {
    if (settled) return false;
    settled = true;
    resolved = resolve;
    return true;
  }
}

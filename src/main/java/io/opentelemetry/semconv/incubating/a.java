package io.opentelemetry.semconv.incubating;

import io.opentelemetry.api.common.AttributeKey;

/** Attribute keys in the {@code android} namespace. */
public final class a {

  /** Key for the Android OS API level. */
  public static final AttributeKey<String> a = AttributeKey.stringKey("android.os.api_level");

  /** Key for the Android application state. */
  @Deprecated
  public static final AttributeKey<String> b = AttributeKey.stringKey("android.state");
}

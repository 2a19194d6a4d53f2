package io.opentelemetry.semconv.incubating;

import io.opentelemetry.api.common.AttributeKey;

/** Attribute keys in the {@code telemetry} namespace. */
public final class g {

  /** Key for the distribution name. */
  public static final AttributeKey<String> a =
      AttributeKey.stringKey("telemetry.distro.name");

  /** Key for the distribution version. */
  public static final AttributeKey<String> b =
      AttributeKey.stringKey("telemetry.distro.version");

  /** Key for the telemetry SDK language. */
  @Deprecated
  public static final AttributeKey<String> c =
      AttributeKey.stringKey("telemetry.sdk.language");

  /** Key for the telemetry SDK name. */
  @Deprecated
  public static final AttributeKey<String> d =
      AttributeKey.stringKey("telemetry.sdk.name");

  /** Key for the telemetry SDK version. */
  @Deprecated
  public static final AttributeKey<String> e =
      AttributeKey.stringKey("telemetry.sdk.version");
}

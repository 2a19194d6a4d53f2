package io.opentelemetry.semconv.incubating;

import io.opentelemetry.api.common.AttributeKey;

/** Attribute keys in the {@code device} namespace. */
public final class b {

  /** Key for the device identifier. */
  public static final AttributeKey<String> a = AttributeKey.stringKey("device.id");

  /** Key for the device manufacturer. */
  public static final AttributeKey<String> b =
      AttributeKey.stringKey("device.manufacturer");

  /** Key for the device model identifier. */
  public static final AttributeKey<String> c =
      AttributeKey.stringKey("device.model.identifier");

  /** Key for the device model name. */
  public static final AttributeKey<String> d =
      AttributeKey.stringKey("device.model.name");
}

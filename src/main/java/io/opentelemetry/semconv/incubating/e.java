package io.opentelemetry.semconv.incubating;

import io.opentelemetry.api.common.AttributeKey;

/** Attribute keys in the {@code os} namespace. */
public final class e {

  /** Key for the operating system build id. */
  public static final AttributeKey<String> a = AttributeKey.stringKey("os.build_id");

  /** Key for the operating system description. */
  public static final AttributeKey<String> b = AttributeKey.stringKey("os.description");

  /** Key for the operating system name. */
  public static final AttributeKey<String> c = AttributeKey.stringKey("os.name");

  /** Key for the operating system type. */
  public static final AttributeKey<String> d = AttributeKey.stringKey("os.type");

  /** Key for the operating system version. */
  public static final AttributeKey<String> e = AttributeKey.stringKey("os.version");
}

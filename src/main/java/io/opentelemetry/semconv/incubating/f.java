package io.opentelemetry.semconv.incubating;

import io.opentelemetry.api.common.AttributeKey;

/** Attribute keys in the {@code session} namespace. */
public final class f {

  /** Key for the session id. */
  public static final AttributeKey<String> a = AttributeKey.stringKey("session.id");

  /** Key for the previous session id. */
  public static final AttributeKey<String> b =
      AttributeKey.stringKey("session.previous_id");
}

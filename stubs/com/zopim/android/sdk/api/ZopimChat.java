// Stand-in for the Zopim chat SDK's ZopimChat (the live-chat service is not had here): the visitor's details and
// the chat session that a session configuration starts, until it is ended.
package com.zopim.android.sdk.api;

import android.content.Context;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {
  private static VisitorInfo visitorInfo;
  private static ZopimChat current;

  private final String[] tags;
  private boolean ended;

  private ZopimChat(String[] tags) {
    this.tags = tags;
  }

  public static void setVisitorInfo(VisitorInfo info) {
    visitorInfo = info;
  }

  public static VisitorInfo getVisitorInfo() {
    return visitorInfo;
  }

  /** The chat session in progress, or null. */
  public static ZopimChat current() {
    return current;
  }

  public String[] getTags() {
    return tags;
  }

  public boolean hasEnded() {
    return ended;
  }

  public void endChat() {
    ended = true;
    if (current == this) current = null;
  }

  public static class SessionConfig {
    private String[] tags = new String[0];

    public SessionConfig tags(String... tags) {
      this.tags = tags;
      return this;
    }

    public ZopimChat build(Context context) {
      current = new ZopimChat(tags);
      return current;
    }
  }
}

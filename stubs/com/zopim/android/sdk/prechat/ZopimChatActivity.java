// Stand-in for the Zopim chat SDK's chat screen (the live-chat service is not had here): it shows the visitor's
// name while the session runs and closes when the session has ended.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView view = new TextView(this);
    if (ZopimChat.getVisitorInfo() != null) view.setText(ZopimChat.getVisitorInfo().name);
    setContentView(view);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (ZopimChat.current() == null) finish();
  }
}

/*
 * Exposes a chat SDK to JavaScript: startChat takes one map, uses its name, email and phone to set
 * the visitor's identity, and uses its optional "tags" array to configure the session. It then
 * builds the chat and opens the SDK's chat activity. The built chat is kept in a field so a later
 * endChat call can close it. The session configuration is one shared object that lives as long as
 * the module.
 */
package com.bravaro.livechat;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

public class RNLiveChatModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;
    private ZopimChat chat;
    /**
     * Created once and reused by every startChat call, so tags set by an earlier call stay unless
     * a later map supplies "tags" again.
     */
    private ZopimChat.SessionConfig sessionConfig = new ZopimChat.SessionConfig();

    public RNLiveChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void setVisitorInfo(ReadableMap readableMap){
        VisitorInfo.Builder builder = new VisitorInfo.Builder();
        if(readableMap.hasKey("name")){
            builder.name(readableMap.getString("name"));
        }else{
            // The visitor always gets a name: a map without "name" falls back to this literal,
            // while email and phone are simply left unset.
            builder.name("NO NAME");
        }

        if(readableMap.hasKey("email")){
            builder.email(readableMap.getString("email"));
        }

        if(readableMap.hasKey("phone")){
            builder.phoneNumber(readableMap.getString("phone"));
        }

        ZopimChat.setVisitorInfo(builder.build());
    }

    public void setSessionConfig(ReadableMap readableMap){
        if(readableMap.hasKey("tags")) {
            ReadableArray readableArray = readableMap.getArray("tags");
            // The array is sized to the incoming list, for example ["vip","mobile"] gives two
            // slots filled in order by index.
            String[] array = new String[readableArray.size()];
            for (int i=0; i<array.length; i++) {
                array[i] = readableArray.getString(i);
            }

            sessionConfig.tags(array);
        }
    }

    @ReactMethod
    public void startChat(ReadableMap readableMap) {
        setVisitorInfo(readableMap);
        setSessionConfig(readableMap);
        // The built chat is kept so endChat can act on this session.
        chat = sessionConfig.build(mReactContext);

        Intent intent = new Intent(mReactContext, ZopimChatActivity.class);
        // Starting an activity from the application context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }

  @ReactMethod
  public void endChat() {
    // If startChat has not run, chat is still null; the resulting exception is swallowed, so the
    // call does nothing.
    try {
      chat.endChat();
    } catch (Exception e) {
      // Catch without doing anything
    }
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this exact name.
    return "RNLiveChatModule";
  }
}

// Stand-in for CodePush's native part (react-native-code-push): the path of the JavaScript bundle to load. With
// no update installed that is the bundle shipped in the app's assets, as CodePush answers too.
package com.microsoft.codepush.react;

public class CodePush {
  public static String getJSBundleFile() {
    return getJSBundleFile("index.android.bundle");
  }

  public static String getJSBundleFile(String assetsBundleFileName) {
    return "assets://" + assetsBundleFileName;
  }
}

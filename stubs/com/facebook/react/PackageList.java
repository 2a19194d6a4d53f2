// Stand-in for React Native's autolinking output: the ReactPackages of the npm libraries the app links. The npm
// libraries whose native part is a stand-in here (Expo, CodePush, Sentry, react-native-share, -bootsplash,
// -screens, -orientation-locker) give no module or view manager that the project calls.
package com.facebook.react;

import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
  private final ReactNativeHost mReactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    mReactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new com.telrelor.TelreLorEventsPackage()));
  }
}

/*
 * Exposes three build-time values to React Native JavaScript as promise-returning methods of the
 * module registered as Appversion. Each method resolves its promise with a string constant from
 * this package's BuildConfig. If that throws, the promise is rejected with the exception's string
 * form instead. No state is shared, so the calls may come in any order.
 */
package com.dorlavio;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = AppversionModule.NAME)
public class AppversionModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript finds the module by this name through getName, so renaming it breaks every caller.
   */
  public static final String NAME = "Appversion";

  public AppversionModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getBuild(Promise promise) {
    try {
      promise.resolve(BuildConfig.RNAPPVERSION_BUILD_CODE); // From buildconfig
    } catch (Exception e) {
      // Only the exception's text reaches JavaScript; its stack trace is dropped.
      promise.reject(e.toString());
    }
  }

  @ReactMethod
  public void getVersion(Promise promise) {
    try {
      promise.resolve(BuildConfig.RNAPPVERSION_BUILD_NAME); // From buildconfig
    } catch (Exception e) {
      promise.reject(e.toString());
    }
  }

  @ReactMethod
  public void getBuildDateAndroid(Promise promise) {
    try {
      // The value arrives in JavaScript as a string, not a number.
      promise.resolve(BuildConfig.RNAPPVERSION_BUILD_TIME); // From buildconfig
    } catch (Exception e) {
      promise.reject(e.toString());
    }
  }


}

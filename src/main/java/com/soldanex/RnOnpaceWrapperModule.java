package com.soldanex;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RnOnpaceWrapperModule.NAME)
public class RnOnpaceWrapperModule extends ReactContextBaseJavaModule {
  public static final String NAME = "RnOnpaceWrapper";

  static {
    System.loadLibrary("rnonpacewrapper");
  }

  public RnOnpaceWrapperModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }


  // Example method
  @ReactMethod
  public void multiply(int a, int b, Promise promise) {
    // Multiplied as a double, a number the Promise carries, so that the product does not wrap.
    promise.resolve((double) a * b);
  }

  /**
   * Implemented in src/main/cpp/rnonpacewrapper.c, loaded by the static block above.
   */
  public static native int nativeMultiply(int a, int b);
}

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
    // Java int multiplication wraps on overflow, so 65536 * 65536 resolves as 0.
    promise.resolve(a * b);
  }

  /**
   * Calling this throws UnsatisfiedLinkError unless its native library is loaded.
   */
  public static native int nativeMultiply(int a, int b);
}

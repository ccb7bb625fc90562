/*
 * Builds a ReactNativeHost whose package list holds the Ota, Appversion and RnOnpaceWrapper
 * packages and whose bundle path comes from OtaModule's init. It also holds one
 * ReactApplicationContext that ExampleActivity and ExampleHost share. The context exists only
 * after onCreate, so readers must run after the application is created.
 */
package example;

import android.app.Application;

import com.dorlavio.AppversionPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lorvenor.OtaModule;
import com.lorvenor.OtaPackage;
import com.soldanex.RnOnpaceWrapperPackage;

import java.util.Arrays;
import java.util.List;

/** Plays the React Native app's Application: it registers the three packages and loads Ota's bundle. */
public class ExampleApplication extends Application implements ReactApplication {
  final Host host = new Host();
  /**
   * Null until onCreate runs; Robolectric creates the application before a test body runs, so
   * ExampleHost and ExampleActivity see it set.
   */
  ReactApplicationContext context;

  class Host extends ReactNativeHost {
    Host() {
      super(ExampleApplication.this);
    }

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    public List<ReactPackage> getPackages() {
      return Arrays.asList(new OtaPackage(), new AppversionPackage(), new RnOnpaceWrapperPackage());
    }

    @Override
    public String getJSBundleFile() {
      // Runs OtaModule's init on every call rather than caching; ModulesTest shows it returns the
      // files directory's Bundle/index.android.js and leaves Ota configured.
      return OtaModule.Companion.init(ExampleApplication.this);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    context = new ReactApplicationContext(this);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return host;
  }
}

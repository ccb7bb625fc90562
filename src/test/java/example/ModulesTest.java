/*
 * Checks each package and module against a ReactApplicationContext built on the Robolectric
 * application. Every promise outcome is flattened into settled as a "resolve" or "reject" word
 * followed by its value or message, so one assertEquals checks a whole sequence of calls in order.
 * Tests needing a current activity attach one through attachActivity; the others have none. JUnit
 * makes a new instance per test, so settled and context start fresh each time.
 */
package example;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.dorlavio.AppversionModule;
import com.dorlavio.AppversionPackage;
import com.dorlavio.BuildConfig;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lorvenor.OtaModule;
import com.lorvenor.OtaPackage;
import com.soldanex.RnOnpaceWrapperModule;
import com.soldanex.RnOnpaceWrapperPackage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * getSourceURL is overridden so Ota's getBundleUrl has a source URL to resolve with once the app
   * is debuggable.
   */
  private final ReactApplicationContext context = new ReactApplicationContext(app) {
    @Override
    public String getSourceURL() { // a bridge needs native libraries
      return "http://localhost:8081/index.bundle";
    }
  };
  private final List<Object> settled = new ArrayList<>();
  private final Promise promise = ExampleHost.promise((how, value) -> settled.addAll(asList(how, value)));

  private NativeModule module(ReactPackage reactPackage) {
    return reactPackage.createNativeModules(context).get(0);
  }

  private OtaModule ota() {
    return (OtaModule) module(new OtaPackage());
  }

  private ActivityController<Activity> attachActivity() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    // Makes the built activity the context's current activity, as ExampleActivity's onResume does
    // for the app.
    context.onHostResume(controller.get());
    return controller;
  }

  @Test
  public void eachPackageRegistersOneModuleUnderItsNameAndNoViews() {
    for (ReactPackage reactPackage : asList(new OtaPackage(), new AppversionPackage(), new RnOnpaceWrapperPackage())) {
      List<NativeModule> modules = reactPackage.createNativeModules(context);
      assertEquals(1, modules.size());
      assertTrue(reactPackage.createViewManagers(context).isEmpty());
      // settled is reused here to gather module names instead of promise outcomes.
      settled.add(modules.get(0).getName());
    }
    assertEquals(asList("Ota", AppversionModule.NAME, RnOnpaceWrapperModule.NAME), settled);
  }

  @Test
  public void otaInitGivesTheBundlePathAndConfigures() {
    // Init returns the bundle path under the app's files directory, and afterwards isConfigured
    // resolves true.
    assertEquals(app.getFilesDir() + "/Bundle/index.android.js", OtaModule.Companion.init(app));
    ota().isConfigured(promise);
    assertEquals(asList("resolve", true), settled);
  }

  @Test
  public void otaGetBundleUrlGivesTheBundlePathOrTheDebugSourceUrl() {
    OtaModule ota = ota();
    // Expected sequence: rejected with no activity, then the bundle path once one is attached,
    // then the source URL after the app is marked debuggable.
    ota.getBundleUrl(promise);
    Activity activity = attachActivity().get();
    ota.getBundleUrl(promise);
    // Sets the debuggable flag in place on the activity's ApplicationInfo, which switches the URL
    // the next call gives.
    activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    ota.getBundleUrl(promise);
    assertEquals(asList("reject", "No current activity", "resolve", app.getFilesDir() + "/Bundle/index.android.js", "resolve", "http://localhost:8081/index.bundle"), settled);
  }

  @Test
  public void otaGetBundleHashGivesTheSha1OfAFileOrTheArchiveOrNothing() throws Exception {
    File archive = new File(app.getFilesDir(), "Bundle.zip");
    // The archive holds the three bytes of "abc", so the hash asserted below is that content's
    // SHA-1.
    Files.write(archive.toPath(), "abc".getBytes());
    OtaModule ota = ota();
    ota.getBundleHash(archive.getPath(), promise);
    // The asserted result for a null path equals the archive's hash, so null falls back to
    // Bundle.zip in the files directory; a missing file resolves to an empty string.
    ota.getBundleHash(null, promise);
    ota.getBundleHash(app.getFilesDir() + "/missing.zip", promise);
    String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
    assertEquals(asList("resolve", sha1, "resolve", sha1, "resolve", ""), settled);
  }

  @Test
  public void otaRestartResolvesAndRecreatesTheActivity() {
    ActivityController<Activity> controller = attachActivity();
    Activity activity = controller.get();
    ota().restart(promise);
    // Drains the main looper so restart's posted work runs; only then are the resolve and the new
    // activity visible.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(asList("resolve", "SUCCESS"), settled);
    // A different instance from the controller shows the activity was recreated rather than kept.
    assertNotSame(activity, controller.get());
  }

  @Test
  public void otaCloseWithNoActivityRejects() {
    ota().close(promise);
    assertEquals(asList("reject", "No current activity"), settled);
  }

  @Test
  public void appversionResolvesBuildConfigStrings() {
    AppversionModule appversion = (AppversionModule) module(new AppversionPackage());
    appversion.getVersion(promise);
    appversion.getBuild(promise);
    appversion.getBuildDateAndroid(promise);
    // Each getter resolves the matching BuildConfig field, in call order.
    assertEquals(asList("resolve", BuildConfig.RNAPPVERSION_BUILD_NAME, "resolve", BuildConfig.RNAPPVERSION_BUILD_CODE,
        "resolve", BuildConfig.RNAPPVERSION_BUILD_TIME), settled);
  }

  @Test
  public void rnOnpaceWrapperMultipliesWithoutOverflowAndNatively() {
    ((RnOnpaceWrapperModule) module(new RnOnpaceWrapperPackage())).multiply(65536, 65536, promise);
    // 65536 × 65536 = 4294967296, past int's maximum of 2147483647, where a 32-bit int product
    // would wrap to 0; the resolved double shows the product is computed wider.
    assertEquals(asList("resolve", 4294967296.0), settled);
    // nativeMultiply is static and called directly, checking 6 × 7 = 42 without a promise.
    assertEquals(42, RnOnpaceWrapperModule.nativeMultiply(6, 7));
  }
}

/*
 * Drives the native modules the way JavaScript would, under Robolectric with ExampleApplication.
 * It gathers every module from the host's packages by name, then parses each semicolon-separated
 * call and converts its words to the chosen method's parameter types. It invokes the method and
 * prints the return value, the thrown cause or the promise outcome. The activity is set up before
 * any call so modules needing a current activity find one, and the main looper is drained after
 * each call so posted work settles first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Plays the app's JavaScript: runs the calls in the system property "calls", as README.md shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleHost {
  /** A Promise that hands "resolve" and its value, or "reject" and its message or error, to settled. */
  public static Promise promise(BiConsumer<String, Object> settled) {
    return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> {
          // resolve(value) hands over args[0]; reject(code, message) hands over the message in
          // args[1]; a reject whose second argument is not a String, such as a Throwable, hands
          // over args[0] instead.
          settled.accept(method.getName(), args.length > 1 && args[1] instanceof String ? args[1] : args[0]);
          return null;
        });
  }

  private static Object convert(String word, Class<?> type) throws Exception {
    // Turns one word into an argument: "null" gives null for any type, strings pass as given, and
    // byte arrays come from the word's bytes. Any other type uses the boxed type's static
    // valueOf(String), so for an int parameter "7" becomes Integer.valueOf("7"); a type without
    // such a method makes getMethod throw.
    return word.equals("null") ? null
        : type == String.class ? word
        : type == byte[].class ? word.getBytes()
        : MethodType.methodType(type).wrap().returnType().getMethod("valueOf", String.class).invoke(null, word);
  }

  @Test
  public void run() throws Exception {
    ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
    System.out.println("JS bundle file: " + app.host.getJSBundleFile());
    // setup drives the activity through onResume, which attaches it to app.context before any call
    // runs.
    Robolectric.buildActivity(ExampleActivity.class).setup();
    Map<String, NativeModule> modules = new HashMap<>();
    for (ReactPackage reactPackage : app.host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(app.context)) {
        // Modules are keyed by getName, so a later module with the same name replaces an earlier
        // one.
        modules.put(module.getName(), module);
      }
    }
    // For calls = "Ota.getBundleHash null; Ota.restart" this yields two calls; the spaces around
    // each semicolon are dropped.
    for (String call : System.getProperty("calls").trim().split("\\s*;\\s*")) {
      System.out.println("> " + call);
      String[] words = call.split("\\s+");
      String[] name = words[0].split("\\.");
      NativeModule module = modules.get(name[0]);
      // Takes the first public method with that name, so among overloads the choice depends on
      // reflection order; an unknown module gives a NullPointerException and an unknown method a
      // NoSuchElementException.
      Method method = Arrays.stream(module.getClass().getMethods())
          .filter(candidate -> candidate.getName().equals(name[1])).findFirst().get();
      Class<?>[] types = method.getParameterTypes();
      Object[] args = new Object[types.length];
      boolean takesPromise = Arrays.asList(types).contains(Promise.class);
      boolean[] settled = {false};
      for (int i = 0; i < types.length; i++) {
        // Parameter i reads word i + 1, since word 0 is the module and method name; a Promise
        // parameter consumes no word and instead gets a promise that records settling and prints
        // the outcome.
        args[i] = types[i] != Promise.class ? convert(words[i + 1], types[i]) : promise((how, value) -> {
          settled[0] = true;
          System.out.println(how + " " + value);
        });
      }
      try {
        Object result = method.invoke(module, args);
        if (!takesPromise) {
          // Methods taking a Promise report through it, so their return value is not printed.
          System.out.println(result);
        }
      } catch (InvocationTargetException e) {
        System.out.println("throws " + e.getCause());
      }
      // Runs tasks posted to the main thread, so work a module posts there settles before the
      // check below.
      shadowOf(Looper.getMainLooper()).idle();
      if (takesPromise && !settled[0]) {
        System.out.println("settled nothing");
      }
    }
  }
}

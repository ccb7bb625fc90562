/*
 * Resuming makes this activity the shared context's current activity, which modules needing one
 * then find.
 */
package example;

import android.app.Activity;

/** Plays the app's activity: it attaches itself to the React context, as ReactActivity does. */
public class ExampleActivity extends Activity {
  @Override
  protected void onResume() {
    super.onResume();
    ((ExampleApplication) getApplication()).context.onHostResume(this);
    System.out.println("ExampleActivity resumed");
  }
}

/*
 * Walks the app's screens under Robolectric. Each round of the loop builds the activity named by
 * the current intent, lets the main looper run, and prints that screen. It then takes the activity
 * the screen started as the next intent. The walk ends once a screen starts nothing. The
 * yk.firstRun values are typed in only on the first FirstRunActivity reached, and the OK press is
 * idled so that any screen it starts is picked up.
 */
package hovn.app.YK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app under Robolectric from the launcher activity that the manifest
 * names, follows each screen it opens, and prints every screen with the texts it shows.
 * -Dyk.firstRun=title,weeks,week fills the first-run screen with these values and presses OK.
 * README: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The launcher intent the manifest declares for this package; it is null when the manifest
        // names no launcher activity, and then the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String firstRun = System.getProperty("yk.firstRun");
        while (intent != null) {
            // The activity class is loaded from the component name in the intent, so this test
            // needs no compile-time list of screens.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Three seconds of main-looper time let delayed posts and animations finish before the
            // texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            print(activity);
            if (firstRun != null && activity instanceof FirstRunActivity) {
                // The limit -1 keeps trailing empty values, so "a,," yields three values and the
                // second and third fields are cleared rather than left as they were.
                String[] values = firstRun.split(",", -1);
                int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3 };
                // Both bounds hold: extra values past three are ignored, and fewer values leave
                // the remaining fields untouched.
                for (int i = 0; i < ids.length && i < values.length; i++) {
                    ((EditText) activity.findViewById(ids[i])).setText(values[i]);
                }
                activity.findViewById(R.id.button1).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  [entered " + firstRun + " and pressed OK]");
                // Clearing it ensures that a later return to the first-run screen is printed but
                // not filled in again.
                firstRun = null;
            }
            // Takes the intent this screen started, or null when there is none, which ends the
            // walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Prints the class name, then the action bar's title and subtitle if there is an action bar,
     * then the texts of the whole window.
     */
    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        if (activity.getActionBar() != null) {
            System.out.println("  title: " + activity.getActionBar().getTitle()
                    + (activity.getActionBar().getSubtitle() == null ? "" : " | " + activity.getActionBar().getSubtitle()));
        }
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String hint = tv.getHint() == null ? "" : " (hint: " + tv.getHint() + ")";
            // A TextView is printed only if it has text or a hint; the hint is appended in
            // parentheses.
            if (tv.getText().length() > 0 || hint.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + tv.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list in layout order, not
                // a tree.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}

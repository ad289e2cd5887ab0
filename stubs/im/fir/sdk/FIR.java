/*
 * Stand-in for the FIR crash-report and app-distribution SDK, which no registry serves.
 * It is not that service: init reports nothing anywhere, so App starts as it does with the
 * real SDK. Crashes stay in the app's own log file (LogUtil, CrashHandler).
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {
    public static void init(Context context) {
    }
}

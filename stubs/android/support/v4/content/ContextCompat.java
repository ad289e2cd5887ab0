/*
 * Stand-in for android.support.v4.content.ContextCompat, which the served support-v4 r7 lacks.
 * Only the member that SettingsActivity calls, handed on to the platform's own Context call.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}

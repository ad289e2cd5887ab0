/*
 * Subclasses GridView without changing its behavior; it only passes the context upward.
 */
package hovn.custom.view;

import android.content.Context;
import android.widget.GridView;

@SuppressWarnings("unused")
public class WeekView extends GridView {
    public WeekView(Context context) {
        super(context);
    }
}

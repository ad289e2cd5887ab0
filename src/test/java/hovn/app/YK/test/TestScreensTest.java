package hovn.app.YK.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import hovn.app.YK.AppTestBase;
import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest extends AppTestBase {

    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private final Calendar now = Calendar.getInstance();

    @Test
    public void termFirstDayIsStoredFromTheDateChosen() {
        SetTermFirstDayActivity a = Robolectric.setupActivity(SetTermFirstDayActivity.class);
        Calendar day = Tools.getStartCalendar(now, 3);
        ((DatePicker) a.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        assertEquals("当前周数：3", text(a, R.id.textView4));
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(sdf.format(day.getTime()), SPUtil.getValue("term_first_day", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void currentWeekEntrySetsTheFirstDayAndAnEmptyOneChangesNothing() {
        String stored = sdf.format(Tools.getStartCalendar(now, 2).getTime());
        SPUtil.put("term_first_day", stored);
        SetTermFirstDayActivity a = Robolectric.setupActivity(SetTermFirstDayActivity.class);
        assertEquals("当前周数：2", text(a, R.id.textView4));
        enterWeek(a, "");
        assertEquals("当前周数：2", text(a, R.id.textView4));
        enterWeek(a, "30");
        assertFalse(a.findViewById(R.id.btn_ok).isEnabled());
        enterWeek(a, "5");
        assertEquals("当前周数：5", text(a, R.id.textView4));
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(sdf.format(Tools.getStartCalendar(now, 5).getTime()), SPUtil.getValue("term_first_day", ""));
    }

    @Test
    public void notificationTestPostsAndClearsItsNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationTest t = new NotificationTest(app);
        t.send();
        t.send2();
        assertEquals("无课", nm.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新资讯标题", nm.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SetTermFirstDayActivity.class.getName(),
                shadowOf(nm.getNotification(2).contentIntent).getSavedIntent().getComponent().getClassName());
        t.clear();
        assertEquals(0, nm.size());
    }

    private void enterWeek(SetTermFirstDayActivity a, String week) {
        a.findViewById(R.id.textView4).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(week);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SetTermFirstDayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Presses each button of AlarmController1 and checks its toast, what ShadowAlarmManager recorded,
 * and that firing each alarm delivers its receiver's or service's toast. Both fields are set up
 * again for every test method, since JUnit makes a new instance for each. click and fire both end
 * by comparing the latest toast, so every step checks what the user would see.
 */
package hovn.app.YK.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import hovn.app.YK.AppTestBase;
import hovn.app.YK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmControllerTest extends AppTestBase {

    private AlarmController1 activity = Robolectric.setupActivity(AlarmController1.class);
    /**
     * The shadow records scheduled alarms and can fire them on demand, which the assertions below
     * rely on.
     */
    private ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void eachButtonSchedulesOrCancelsWhatItsToastSaysAndTheAlarmsArrive() {
        // The time is taken before the click, so a window from 4000 to 6000 ms allows for the
        // delay before the alarm is set 5 s ahead.
        long now = System.currentTimeMillis();
        click(R.id.one_shot, "一次性闹钟已设置（绝对时间，5s后）");
        ScheduledAlarm oneShot = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, oneShot.type);
        assertTrue(oneShot.triggerAtTime - now >= 4000 && oneShot.triggerAtTime - now <= 6000);
        fire(oneShot, "一次性闹钟（OneShotAlarm-onReceive）");

        click(R.id.start_repeating, "已开启重复闹钟！");
        ScheduledAlarm repeating = alarms.peekNextScheduledAlarm();
        // 30 minutes is 1,800,000 ms.
        assertEquals(30 * 60 * 1000, repeating.interval);
        fire(repeating, "重复闹钟广播接收器已接收！");
        // The one-shot alarm is gone once fired, while the repeating one stays, leaving a count of
        // one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        click(R.id.stop_repeating, "已取消重复闹钟");
        assertEquals(0, alarms.getScheduledAlarms().size());

        click(R.id.start_alarm, "重复闹钟v（服务）");
        ScheduledAlarm service = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, service.type);
        // 30 seconds is 30,000 ms, counted on the elapsed-realtime clock.
        assertEquals(30 * 1000, service.interval);
        alarms.fireAlarm(service);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent started = shadowOf(activity).getNextStartedService();
        // Firing only records a service start, so the service is built from that intent and
        // started by hand to run its work.
        AlarmService2 s = Robolectric.buildService(AlarmService2.class, started).create().startCommand(0, 1).get();
        assertEquals("重复闹钟服务已运行！", ShadowToast.getTextOfLatestToast());
        // The service stops itself once its toast is shown.
        assertTrue(shadowOf(s).isStoppedBySelf());
        click(R.id.stop_alarm, "重复闹钟x（服务）");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * Clicks the view and checks that its toast text matches exactly.
     */
    private void click(int id, String toast) {
        activity.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void fire(ScheduledAlarm alarm, String toast) {
        alarms.fireAlarm(alarm);
        // Idling lets the broadcast delivered by the fired alarm reach its receiver before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}

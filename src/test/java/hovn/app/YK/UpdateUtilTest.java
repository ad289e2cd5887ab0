/*
 * Checks the update logic against a local UpdateServer whose version code, name and changelog each
 * test sets; serve points update_server_url at it. A manual check from the About page leads to a
 * new-version dialog and UpdateActivity, an up-to-date toast, or an unreachable toast. The
 * automatic check runs only once last_check_update_time is old enough and speaks only of a newer
 * version. The check answers from another thread, so awaitAnswer polls the main looper until that
 * answer is queued. A second part checks that the post-update notice appears once after the stored
 * version changes.
 */
package hovn.app.YK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import hovn.app.YK.update.UpdateUtil;
import hovn.app.YK.util.kd.SPUtil;

import im.fir.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest extends AppTestBase {
    /**
     * One day in milliseconds, 86,400,000, used to move the last check time back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private AboutActivity about;
    private UpdateServer server;

    @Before
    public void openAbout() {
        // Every test starts on a freshly built About screen, whose fragment holds the check_update
        // preference.
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // server stays null in tests that never call serve.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void checkUpdateTellsNewVersionUpToDateOrUnreachable() throws Exception {
        // A server version code of 2 is treated as newer, while 1 below is reported as up to date.
        serve(2, "1.1", "修复了课表显示的问题");
        checkFromAbout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本：V1.1", shadowOf(dialog).getTitle());
        assertEquals("修复了课表显示的问题", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The flag tells UpdateActivity which source to download from.
        assertEquals("FIR", update.getStringExtra("update_url_flag"));

        server.stop();
        serve(1, "1.0", "");
        checkFromAbout();
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());

        // The server is stopped and not replaced, so the stored URL no longer answers.
        server.stop();
        checkFromAbout();
        assertEquals("无法连接更新服务器，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoCheckRunsWhenItsIntervalPassedAndSpeaksOnlyOfNewer() throws Exception {
        serve(2, "1.1", "新功能");
        UpdateUtil.showCheckUpdateResultDialog(about);
        // A check that runs stores its time, so a positive value shows that this first call ran.
        long first = SPUtil.getValue("last_check_update_time", 0L);
        assertTrue(first > 0);

        // Six days ago is still too recent, so no check runs and the stored time is left as it
        // was.
        SPUtil.put("last_check_update_time", first - 6 * DAY);
        UpdateUtil.showCheckUpdateResultDialog(about);
        assertEquals(first - 6 * DAY, (long) SPUtil.getValue("last_check_update_time", 0L));

        // Eight days ago is long enough, so the check runs again and shows the newer version.
        SPUtil.put("last_check_update_time", first - 8 * DAY);
        UpdateUtil.showCheckUpdateResultDialog(about);
        awaitAnswer();
        assertEquals("发现新版本：V1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Dialogs are reset and the server stopped, so the null checks show that a failed
        // automatic check stays silent, with neither a dialog nor a toast.
        ShadowAlertDialog.reset();
        server.stop();
        SPUtil.put("last_check_update_time", first - 8 * DAY);
        UpdateUtil.showCheckUpdateResultDialog(about);
        awaitAnswer();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void updateInfoShowsOnceAfterTheVersionChanged() {
        // Nothing is shown until last_version_code differs from the running version; after the
        // dialog is shown once, the third call shows nothing.
        UpdateUtil.showAlreadyUpdateInfoDialog(about);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SPUtil.put("last_version_code", 99);
        UpdateUtil.showAlreadyUpdateInfoDialog(about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已更新到V1.0", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("更新日志"));
        ShadowAlertDialog.reset();
        UpdateUtil.showAlreadyUpdateInfoDialog(about);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void serve(int versionCode, String versionName, String changelog) throws Exception {
        // The URL uses whatever port the server reports, so tests do not depend on a fixed port.
        server = new UpdateServer(0, versionCode, versionName, changelog);
        SPUtil.put("update_server_url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    private void checkFromAbout() throws Exception {
        // Clicking the preference starts the same check a user would start from the About screen.
        about.aboutPreferenceFragment.findPreference("check_update")
                .performClick(about.aboutPreferenceFragment.getPreferenceScreen());
        awaitAnswer();
    }

    /** Waits up to 10 s for the check's thread to post its answer to the main thread, then runs it. */
    private static void awaitAnswer() throws InterruptedException {
        // Returns as soon as the main looper has a queued task, running it with idle; 200 tries of
        // 50 ms give the limit.
        for (int i = 0; i < 200; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from the update check");
    }
}

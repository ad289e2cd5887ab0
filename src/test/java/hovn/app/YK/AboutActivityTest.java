/*
 * Robolectric tests of the About screen. Each test starts from a fully set-up AboutActivity with
 * the main looper drained, then drives preferences by key or by title. It reads the results from
 * the clipboard, the latest toast, the latest dialog or the next started intent through
 * Robolectric shadows. The helpers below share the activity field and idle the looper after
 * clicks, so posted toasts and clipboard writes are visible to the assertions.
 */
package hovn.app.YK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.YK.util.helper.DirHelper;
import hovn.custom.preference.DatePickerPreference;
import hovn.custom.preference.WebViewDialogPreference;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestBase {
    /**
     * The cast relies on the test manifest declaring App as the application class.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private AboutActivity activity;

    @Before
    public void openAbout() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Drains work posted during creation, so fragments and preference lists exist before a
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionLineShareAndSendBug() {
        // The first text view shows the version line; the expected text is the test build's
        // version name and code.
        assertEquals("V1.0(1)", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        click("share_app");
        assertEquals(app.getString(R.string.str_share_text), clipboard());
        // Sharing both copies the share text to the clipboard and starts a chooser intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, as on a device without a matching app. The assertions then see only
        // what the dialog button itself leaves: the clipboard text and the toast.
        shadowOf(app).checkActivities(true);
        click("send_bug");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("feedback@mail.example", clipboard());
        assertEquals("邮件地址已复制到剪贴板！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerTapThanksAndDonateButtonsCopyTheAccounts() {
        shadowOf(app).checkActivities(true);
        // Tapping the rl2 header opens the thanks dialog; each of its two buttons copies a
        // different account and shows its own toast.
        activity.findViewById(R.id.rl2).performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢使用本软件", shadowOf(thanks).getTitle());
        thanks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("yk_developer", clipboard());
        assertEquals("开发者微信账号已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Opening the dialog also leaves a non-empty donate image in the donate directory.
        assertTrue(new File(DirHelper.app_dir_donate, "donate_by_WeChat.png").length() > 0);

        activity.findViewById(R.id.rl2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("donate@mail.example", clipboard());
        assertEquals("开发者支付宝账号已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void htmlPagesOpenAndLongPressOnUpdateOpensTheUpdatePage() {
        PreferenceScreen screen = activity.aboutPreferenceFragment.getPreferenceScreen();
        // Each titled page is an HTML dialog whose loaded data contains an h3 heading with the
        // same title.
        String[] pages = { "更新日志", "贡献者", "开源许可" };
        for (String title : pages) {
            preference(title).performClick(screen);
            // The WebView sits somewhere inside the dialog's decor view, so it is found by walking
            // the view tree.
            WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>" + title + "</h3>"));
        }

        ListView list = activity.aboutPreferenceFragment.getListView();
        int position = 0;
        // Scans the adapter items by their string form; there is no bound, so an absent item ends
        // in an index error instead of a clean failure.
        while (!list.getAdapter().getItem(position).toString().equals("更新")) {
            position++;
        }
        // Calls the long-click listener directly with a null view and the position as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals("BDP", update.getStringExtra("update_url_flag"));
        // The update screen is built from the intent the long-press started, so the flag extra
        // decides which page it loads.
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("http://pan.baidu.com/s/1pKiElsR",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void oneBackLeavesTheScreen() {
        // One back press finishes this screen, unlike the grid screens, which need two.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogPreferencesWithoutADefaultStillOpen() {
        PreferenceScreen screen = activity.aboutPreferenceFragment.getPreferenceScreen();
        // Built from an empty attribute set, these preferences have no default value. The date
        // dialog then falls back to the current year, and the web page loads a fallback text.
        DatePickerPreference date = new DatePickerPreference(activity, Robolectric.buildAttributeSet().build());
        WebViewDialogPreference page = new WebViewDialogPreference(activity, Robolectric.buildAttributeSet().build());
        screen.addPreference(date);
        screen.addPreference(page);

        date.performClick(screen);
        DatePicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getYear());
        page.performClick(screen);
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("Unable to get resource.", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Linear search by title; when no preference matches, the AssertionError carries the title so
     * the failure names the missing page.
     */
    private Preference preference(String title) {
        PreferenceScreen screen = activity.aboutPreferenceFragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (title.equals(screen.getPreference(i).getTitle())) {
                return screen.getPreference(i);
            }
        }
        throw new AssertionError(title);
    }

    private void click(String key) {
        // Clicks through Preference.performClick with the fragment's screen, the same path a user
        // tap takes, then drains the looper.
        activity.aboutPreferenceFragment.findPreference(key).performClick(activity.aboutPreferenceFragment.getPreferenceScreen());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; it fails if nothing has been
        // copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Depth-first, pre-order search returning the first view of the given type, starting with the
     * view itself; it returns null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

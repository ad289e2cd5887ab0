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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.YK.util.helper.DirHelper;

import java.io.File;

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
    private final App app = (App) RuntimeEnvironment.getApplication();
    private AboutActivity activity;

    @Before
    public void openAbout() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionLineShareAndSendBug() {
        assertEquals("V1.0(1)", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        click("share_app");
        assertEquals(app.getString(R.string.str_share_text), clipboard());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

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
        activity.findViewById(R.id.rl2).performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢使用本软件", shadowOf(thanks).getTitle());
        thanks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("yk_developer", clipboard());
        assertEquals("开发者微信账号已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(DirHelper.app_dir_donate, "donate_by_WeChat.png").length() > 0);

        activity.findViewById(R.id.rl2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("donate@mail.example", clipboard());
        assertEquals("开发者支付宝账号已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void htmlPagesOpenAndLongPressOnUpdateOpensTheUpdatePage() {
        PreferenceScreen screen = AboutActivity.aboutPreferenceFragment.getPreferenceScreen();
        String[] pages = { "更新日志", "贡献者", "开源许可" };
        for (String title : pages) {
            preference(title).performClick(screen);
            WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shadowOf(page).getLastLoadData().data.contains("<h3>" + title + "</h3>"));
        }

        ListView list = AboutActivity.aboutPreferenceFragment.getListView();
        int position = 0;
        while (!list.getAdapter().getItem(position).toString().equals("更新")) {
            position++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals("BDP", update.getStringExtra("update_url_flag"));
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("http://pan.baidu.com/s/1pKiElsR",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    private Preference preference(String title) {
        PreferenceScreen screen = AboutActivity.aboutPreferenceFragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (title.equals(screen.getPreference(i).getTitle())) {
                return screen.getPreference(i);
            }
        }
        throw new AssertionError(title);
    }

    private void click(String key) {
        AboutActivity.aboutPreferenceFragment.findPreference(key).performClick(AboutActivity.aboutPreferenceFragment.getPreferenceScreen());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

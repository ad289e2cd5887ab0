/*
 * Runs the app's about screen: a version line, a header that opens a thank-you dialog with two
 * donation buttons, and a preference list placed into fl1. onCreate looks up the views before
 * filling and wiring them, so initView must run before initData and bindEvent. Each donation path
 * launches another app by intent and, when no app answers, copies an account name to the clipboard
 * instead. The nested fragment routes list taps by preference key and long presses by the item's
 * text, and keeps a static array of tap times shared by every instance of the fragment.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.core.BasePreferenceFragment;
import hovn.app.YK.update.UpdateUtil;
import hovn.app.YK.util.AssetsUtil;
import hovn.app.YK.util.ClipboardUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.ApplicationUtil;
import hovn.app.YK.util.kd.FileUtil;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Screen with the version line, a tappable header that opens the thank-you dialog, and a
 * preference list placed into fl1.
 */
public class AboutActivity extends BaseActivity {
    FrameLayout fl;
    RelativeLayout rl;
    TextView versionInfo;
    AboutPreferenceFragment aboutPreferenceFragment;
    ImageView appicon;

    /**
     * Builds the dialog around a text view from DialogUtil so the message uses the app's typeface;
     * the negative button runs donateViaWeChat and the positive one donateViaAlipay.
     */
    private void showInfoDialog() {
        String text = "    这是我大学时代计划的一件事，起因是我们学校并没有教务系统课表这一说，就打算自己写一个离线课表，写写停停，竟没想到当我大学之后才勉强完成它。尴尬！\n    感叹时间过得真TM快，韶华易逝，望各位珍惜！\n    谨以此课表纪念之，共勉～\n\n    ——@课表开发者";
        new AlertDialog.Builder(this)
                .setTitle("感谢使用本软件")
                .setView(DialogUtil.getTypefaceDialogView(gContext, text))
                .setNegativeButton("微信捐赠", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        donateViaWeChat();
                    }
                })
                .setPositiveButton("支付宝捐赠", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        donateViaAlipay();
                    }
                })
                .show();
    }

    /**
     * Uses the base class's $ lookup; initData and bindEvent dereference versionInfo and rl, so
     * this must run first.
     */
    private void initView() {
        appicon = $(R.id.imageView1);
        versionInfo = $(R.id.textView1);
        fl = $(R.id.fl1);
        rl = $(R.id.rl2);
    }

    private void initData() {
        versionInfo.setText(ApplicationUtil.getThisAppVersionNameAndCode(gContext));
    }

    private void bindEvent() {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
        // A long press opens the same dialog; returning true consumes it so the press is not also
        // delivered as a click.
        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showInfoDialog();
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
        bindEvent();
        aboutPreferenceFragment = new AboutPreferenceFragment();
        // The entry goes on the framework fragment manager's back stack, which FragmentActivity's
        // Back does not pop, so one Back press finishes the activity.
        getFragmentManager().beginTransaction().replace(R.id.fl1, aboutPreferenceFragment).addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * overwrite {@link #onPrepareOptionsMenu(Menu)} to remove some menuitems
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the item is dropped again whenever the menu is
        // rebuilt; removing it before the super call lets the base class see the trimmed menu.
        menu.removeItem(R.id.action_common);
        return super.onPrepareOptionsMenu(menu);
    }


    private void donateViaAlipay() {
        Intent intent = new Intent();
        // NEW_TASK lets the target app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URI uses the payment app's own scheme, so it resolves only when that app is
        // installed.
        String qrurl = "alipayqr://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/YOUR_QR_CODE";
        intent.setData(Uri.parse(qrurl));
        try {
            startActivity(intent);
        } catch (Throwable e) {
            LogUtil.error("没有发现受支持的支付宝APP", e.getMessage());
            ClipboardUtil.setText(gContext, "donate@mail.example");
            ToastUtil.showShort(gContext, "开发者支付宝账号已复制到剪切板");
        }
    }


    private void donateViaWeChat() {
        String qrcode_path = DirHelper.app_dir_donate + "/donate_by_WeChat.png";
        //将支付二维码复制到指定文件夹，这样在微信里就能很容易找到
        File qrcode_file = new File(qrcode_path);
        // If the image already exists only that file is deleted; otherwise the whole donate folder
        // is removed and recreated, so the copy below always has a parent directory.
        if (qrcode_file.exists() && qrcode_file.isFile())
            qrcode_file.delete();           //  删除旧的
        else {
            FileUtil.deleteFile(qrcode_file.getParentFile());      //  删除旧的二维码文件夹
            qrcode_file.getParentFile().mkdirs();         //  创建新的
        }
        // Scanning after the deletion and again after the copy lets the media library drop the
        // stale entry and then list the new image, so it can be picked from the gallery.
        refreshMediaLib(qrcode_file);
        refreshMediaLib(qrcode_file.getParentFile());
        AssetsUtil.copyFileFromAssetsToSDCard(gContext, "donate_by_WeChat.png", qrcode_file);
        refreshMediaLib(qrcode_file);
        //打开微信的扫一扫界面
        Intent intent = new Intent("com.tencent.mm.action.BIZSHORTCUT");
        intent.setPackage("com.tencent.mm");
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
            // Shows the long hint toast three times (i = 0, 1, 2), and only after startActivity
            // returned without throwing.
            for (int i = 0; i <= 2; i++) {
                ToastUtil.showLong(gContext, "从相册选取donate文件夹下的图片进行扫描！");
            }
        } catch (Throwable e) {
            LogUtil.error("没有发现受支持的微信APP", e.getMessage());
            ClipboardUtil.setText(gContext, "yk_developer");
            ToastUtil.showShort(gContext, "开发者微信账号已复制到剪切板");
        }
    }


    /**
     * Sends one media-scanner broadcast for a path; above it is called for both the image file and
     * its folder.
     */
    private void refreshMediaLib(File media_file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //扫描文件,刷新媒体库
        mediaScanIntent.setData(Uri.fromFile(media_file));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows the preferences from R.xml.pref_help and stays registered as a shared-preference
     * listener only while resumed.
     */
    public static class AboutPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Times of the last three taps on cai_dan, oldest first; static, so the window spans
         * fragment instances, and it starts as zeros, which cannot pass the 500 ms check until
         * three real taps are recorded.
         */
        static long[] mHits = new long[3];


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_help);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The long-press listener is set again on each resume, once the list view exists;
            // registering here is paired with unregistering in onPause.
            setPreferenceLongClickListener();
            getPreferenceManager().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * 去市场评分
         */
        final void goMarket() {
            // If no app handles the market URI, startActivity throws and the user gets a toast
            // instead.
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri
                        .parse("market://details?id=hovn.app.YK"));
                startActivity(viewIntent);
            } catch (Exception e) {
                LogUtil.error(gTag, e.getMessage());
                ToastUtil.showShort(gContext, R.string.toast_no_market);
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                             Preference preference) {
            // Every keyed click returns true, unknown keys in default included, so only
            // preferences without a key reach the superclass handling.
            boolean flag = true;
            String key = preference.getKey();
            if (key == null)
                flag = super.onPreferenceTreeClick(preferenceScreen, preference);
            else
                switch (key) {
                    case "check_update": //检查更新
                        UpdateUtil.checkUpdateFromFIR(gContext);
                        break;
                    case "ping_fen":
                        goMarket();
                        break;
                    case "share_app":
                        // The share text goes both into the send intent and onto the clipboard;
                        // the chooser lets the user pick the target app.
                        String sharetext = getString(R.string.str_share_text);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                App.getName());
                        intent.putExtra(Intent.EXTRA_TEXT, sharetext);
                        ClipboardUtil.setText(gContext, sharetext);
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                        break;
                    case "cai_dan":
                        // Shifts the window left and appends now: taps at 1000, 1200 and 1400 ms
                        // leave mHits as {1000, 1200, 1400}, and 1000 >= 1400 - 500 holds, so
                        // three taps within 500 ms satisfy the check.
                        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                        }
                        break;
                    case "send_bug":
                        try {
                            // SENDTO with a mailto URI goes only to mail apps; when none is found,
                            // the dialog offers copying the address, returning, or opening the
                            // store page.
                            Uri uri = Uri.parse("mailto:feedback@mail.example");
                            Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(intent2);
                        } catch (Exception e) {
                            LogUtil.error("send_bug", e);
                            new AlertDialog.Builder(gContext)
                                    .setTitle(R.string.hints)
                                    .setMessage("未发现支持当前操作的APP！你可以手动发送邮件，或在酷安私信或@我！")
                                    .setNeutralButton("复制邮件地址", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ClipboardUtil.setText(gContext, "feedback@mail.example");
                                            ToastUtil.showShort(getActivity(), "邮件地址已复制到剪贴板！");
                                        }
                                    })
                                    .setPositiveButton(R.string.return_, null)
                                    .setNegativeButton(R.string.dlg_btn_go_market, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            goMarket();
                                        }
                                    })
                                    .show();
                        }
                        break;
                    default:
                        break;
                }
            return flag;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs,
                                              final String key) {
        }

        /**
         * 为所有偏好设置列表项设置长按监听器（通过反射取得列表）
         */
        private void setPreferenceLongClickListener() {
            try {
                // getListView is fetched by reflection and invoked on this fragment; any failure
                // is logged and leaves long presses without a listener.
                Method method = PreferenceFragment.class
                        .getMethod("getListView");
                method.setAccessible(true);
                ListView view = (ListView) method
                        .invoke(this);
                view
                        .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            /**
                             * @return true表示不执行点击，false表示执行点击事件
                             */
                            @Override
                            public boolean onItemLongClick(
                                    AdapterView<?> parent, View view,
                                    int position, long id) {
                                ListView listView = (ListView) parent;
                                ListAdapter listAdapter = listView.getAdapter();
                                Object pres = listAdapter.getItem(position);
                                boolean isConsumed = false;
                                // Items are matched by their toString text; only the update entry
                                // consumes the press, opening UpdateActivity with an
                                // update_url_flag extra, while any other item shows ToastUtil's
                                // develop hint and returns false.
                                switch (pres.toString()) {
                                    case "更新":
                                        Bundle bundle = new Bundle();
                                        bundle.putString("update_url_flag", "BDP");
                                        jumpActivity(UpdateActivity.class, bundle);
                                        isConsumed = true;
                                        break;
                                    default:
                                        ToastUtil.showDevelop(gContext,
                                                parent.getItemAtPosition(position));
                                        break;
                                }
                                return isConsumed;
                            }
                        });
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }

    }

}

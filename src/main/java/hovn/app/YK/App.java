/*
 * Prepares process-wide state before any activity starts: it clears ViewConfiguration's menu-key
 * flag, may swap the SERIF typeface for a user-chosen font, then sets the static instance and
 * starts the utilities, the database and the notification service. The static instance backs
 * getAppInstance, getAppContext and the restart and exit helpers, so they need onCreate to have
 * run. An uncaught exception on any thread is logged, flagged through CrashUtil and answered with
 * a restart.
 */
package hovn.app.YK;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;

import hovn.app.YK.util.CrashUtil;
import hovn.app.YK.util.helper.AppGlobalConstant;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.helper.DirHelper;
import hovn.app.YK.util.kd.ActivityStack;
import hovn.app.YK.util.kd.InitUtils;
import hovn.app.YK.util.kd.LogUtil;

import im.fir.sdk.FIR;

import java.io.File;
import java.lang.reflect.Field;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clearing this private field before super.onCreate makes ViewConfiguration report no
            // permanent menu key; if the field is absent, the exception is swallowed and startup
            // continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
        super.onCreate();
        // init FIR SDK
        FIR.init(this);
        //应用主题字体
        try {
            SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
            //先 获取指定的字体
            String font_name = mSettings.getString("text_font", "系统默认");
            String font_path = DirHelper.app_dir_font + "/" + font_name + ".ttf";
            Field field;
            // A custom font is used only when one is chosen and its .ttf exists in the font
            // folder; it replaces the static Typeface.SERIF for the whole process. Otherwise the
            // preference is reset to the default name.
            if (!font_name.equals("系统默认") && new File(font_path).exists()) {       //  选择了自定义字体
                Typeface typeface_custom_font = Typeface.createFromFile(font_path);
                field = Typeface.class.getDeclaredField("SERIF");
                field.setAccessible(true);
                field.set(null, typeface_custom_font);
            } else {
                mSettings.edit().putString("text_font", "系统默认").apply();    //  重置字体设置
            }
        } catch (Exception e) {
        }
        // Set before the init calls below, so getAppInstance and getAppContext return this object
        // from here on.
        instance = this;
        InitUtils.initAllUtils(this);
        //初始化数据库
        DatabaseHelper.init(this);
        // 启动下一节课的通知服务
        startService(new Intent(AppGlobalConstant.APP_SERVICE_ACTION).setPackage(getPackageName()));
        LogUtil.info("App", "application created and inited...");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtil.error("崩溃线程", (thread.getName() + thread.toString()));
                LogUtil.error("App Crash", ex);
                CrashUtil.setCrashFlagIsTrue();
                restartApp();
            }
        });
    }

    public static App getAppInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getName() {
        return "YK";
    }

    /**
     * 重启应用
     */
    public static void restartApp() {
        ActivityStack.getInstance().finishAll();
        // The launch intent is started before the process is killed, so the app comes back up from
        // its launcher activity.
        Intent LaunchIntent = instance.getPackageManager()
                .getLaunchIntentForPackage(
                        instance.getPackageName());
        instance.startActivity(LaunchIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 退出应用
     */
    public static void exitApp() {
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        instance = null;
        System.exit(0);
    }

}

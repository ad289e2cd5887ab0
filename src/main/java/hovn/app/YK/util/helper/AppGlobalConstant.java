/*
 * Central compile-time switches and identifiers: build-mode and menu flags, the app name and
 * package, intent action and service names formed by prefixing the package, update addresses and
 * the theme names.
 */
package hovn.app.YK.util.helper;

import android.os.Build;

public class AppGlobalConstant {

    // 调试/发布模式标志
    public final static boolean DEBUG = false;
    public final static boolean RELEASE = true;
    // 是否显示全局通用菜单
    public final static boolean SHOW_GLOBAL_COMMON_MENU = false;
    // 是否显示主界面更多菜单按钮
    public final static boolean SHOW_MAINUI_EXTRA_MENU = false;



    /**
     * SDK_INT is not a compile-time constant, so this value is read from the running device when
     * the class initialises rather than being inlined into callers.
     */
    public final static int API_LEVEL = Build.VERSION.SDK_INT;


    // 应用名称
    public final static String APP_NAME = "YK";
    public final static String APP_PACKAGE = "hovn.app.YK";
    /**
     * Every action and service string in this class is built from APP_PACKAGE, so changing the
     * package renames all of them together.
     */
    public final static String APP_SERVICE = APP_PACKAGE + ".service.NotificationService";
    public final static String APP_SERVICE_ACTION = APP_PACKAGE + ".START_NOTIFICATIONSERVICE";

    public final static String APP_UPDATE_URL_FIR = "http://release.example/app";
    public final static String APP_UPDATE_URL_BDP = "http://download.example/app";

    // 应用主题名称
    public static class APP_THEME {
        /**
         * These strings match the theme_style cases in ThemeHelper; a stored value that matches
         * none of them falls to its default branch.
         */
        public static final String Default = "Default";
        public static final String Red = "Red";
        public static final String Orange = "Orange";
        public static final String Yellow = "Yellow";
        public static final String Green = "Green";
        public static final String Cyan = "Cyan";
        public static final String Blue = "Blue";
        public static final String Purple = "Purple";

    }

    // APP应用公共使用广播
    public final static String ACTION_REFRESH_NOTIFICATION = APP_PACKAGE + ".REFRESH_NOTIFICATION";
    public final static String WIDGET_REFRESH_ACTION = APP_PACKAGE + ".REFRESH_WIDGET";
    public final static String WIDGET_COLLECTION_VIEW_ACTION = APP_PACKAGE + ".COLLECTION_VIEW_ACTION";
    public final static String WIDGET_COLLECTION_VIEW_EXTRA = APP_PACKAGE + ".COLLECTION_VIEW_EXTRA";

}

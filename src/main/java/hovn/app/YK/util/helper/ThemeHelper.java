/*
 * Turns the "theme_style" preference into an activity theme, a base colour or a dark colour. The
 * value "Default", which is also what an unset preference reads as, follows the week code from
 * Tools.getIntCodeOfWeek. Codes 1 to 7 select red, orange, yellow, green, cyan, blue and purple,
 * and any other code falls back to the primary resources. A named style pins one colour, while an
 * unrecognised stored string gets the fixed default theme or primary colour instead of the weekday
 * rotation. The week-code overloads and HEX helpers let callers ask for a given day's colour
 * regardless of the preference.
 */
package hovn.app.YK.util.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.util.Calendar;

public class ThemeHelper {

    /**
     * Context.setTheme only affects views inflated afterwards, so an activity should call this
     * before it sets its content view.
     */
    public static void setAppTheme4Activity(Context ctx) {
        // 设置应用程序Activity界面显示动态主题（不同的应用主题）
        // 未设置主题时使用Default，即按当前星期几选择主题
        String themeStyle = PreferenceManager.getDefaultSharedPreferences(ctx).getString("theme_style", "Default");
        // A switch on a String compares with equals, so matching is case-sensitive: a stored "red"
        // does not select Red and lands in default.
        switch (themeStyle) {
            case "Default":
                setDefaultTheme4Activity(ctx);
                break;
            case "Red":
                ctx.setTheme(R.style.AppTheme_Red);
                break;
            case "Orange":
                ctx.setTheme(R.style.AppTheme_Orange);
                break;
            case "Yellow":
                ctx.setTheme(R.style.AppTheme_Yellow);
                break;
            case "Green":
                ctx.setTheme(R.style.AppTheme_Green);
                break;
            case "Cyan":
                ctx.setTheme(R.style.AppTheme_Cyan);
                break;
            case "Blue":
                ctx.setTheme(R.style.AppTheme_Blue);
                break;
            case "Purple":
                ctx.setTheme(R.style.AppTheme_Purple);
                break;

            // Reached only for a stored value outside the eight names; it gives AppTheme_Default
            // directly, unlike an unset preference, which reads as "Default" and rotates by
            // weekday.
            default:
                ctx.setTheme(R.style.AppTheme_Default);
                break;
        }
    }

    /**
     * Picks today's theme from the week code; for example code 3 gives AppTheme_Yellow, and any
     * code outside 1 to 7 gives AppTheme_Default.
     */
    private static void setDefaultTheme4Activity(Context ctx) {
        int weekCode = Tools.getIntCodeOfWeek(Calendar.getInstance());
        switch (weekCode) {
            case 1:
                ctx.setTheme(R.style.AppTheme_Red);
                break;
            case 2:
                ctx.setTheme(R.style.AppTheme_Orange);
                break;
            case 3:
                ctx.setTheme(R.style.AppTheme_Yellow);
                break;
            case 4:
                ctx.setTheme(R.style.AppTheme_Green);
                break;
            case 5:
                ctx.setTheme(R.style.AppTheme_Cyan);
                break;
            case 6:
                ctx.setTheme(R.style.AppTheme_Blue);
                break;
            case 7:
                ctx.setTheme(R.style.AppTheme_Purple);
                break;
            default:
                ctx.setTheme(R.style.AppTheme_Default);
                break;
        }
    }

    // INT类型颜色
    public static int getAppThemeColor_INT(Context ctx) {
        String themeStyle = PreferenceManager.getDefaultSharedPreferences(ctx).getString("theme_style", "Default");
        int color;
        switch (themeStyle) {
            case "Default":
                // Delegates to the one-argument overload, which computes today's week code, so
                // this result can change from one day to the next.
                color = getDefaultThemeColor_INT(ctx);
                break;
            case "Red":
                color = ctx.getResources().getColor(R.color.red);
                break;
            case "Orange":
                color = ctx.getResources().getColor(R.color.orange);
                break;
            case "Yellow":
                color = ctx.getResources().getColor(R.color.yellow);
                break;
            case "Green":
                color = ctx.getResources().getColor(R.color.green);
                break;
            case "Cyan":
                color = ctx.getResources().getColor(R.color.cyan);
                break;
            case "Blue":
                color = ctx.getResources().getColor(R.color.blue);
                break;
            case "Purple":
                color = ctx.getResources().getColor(R.color.purple);
                break;

            default:
                color = ctx.getResources().getColor(R.color.primary);
                break;
        }
        return color;
    }

    // 深色模式
    public static int getAppThemeDarkColor_INT(Context ctx) {
        String themeStyle = PreferenceManager.getDefaultSharedPreferences(ctx).getString("theme_style", "Default");
        int color;
        switch (themeStyle) {
            case "Default":

                color = getDefaultThemeDarkColor_INT(ctx);
                break;
            case "Red":
                color = ctx.getResources().getColor(R.color.red_dark);
                break;
            case "Orange":
                color = ctx.getResources().getColor(R.color.orange_dark);
                break;
            case "Yellow":
                color = ctx.getResources().getColor(R.color.yellow_dark);
                break;
            case "Green":
                color = ctx.getResources().getColor(R.color.green_dark);
                break;
            case "Cyan":
                color = ctx.getResources().getColor(R.color.cyan_dark);
                break;
            case "Blue":
                color = ctx.getResources().getColor(R.color.blue_dark);
                break;
            case "Purple":
                color = ctx.getResources().getColor(R.color.purple_dark);
                break;

            default:
                color = ctx.getResources().getColor(R.color.primary_dark);
                break;
        }
        return color;
    }

    /**
     * Passes null so the two-argument overload computes the week code for the current moment.
     */
    public static int getDefaultThemeColor_INT(Context ctx) {
        return getDefaultThemeColor_INT(ctx, null);
    }

    /**
     * Dark counterpart of the overload above; null again means today.
     */
    public static int getDefaultThemeDarkColor_INT(Context ctx) {
        return getDefaultThemeDarkColor_INT(ctx, null);
    }

    /**
     * Ignores the theme_style preference entirely: the colour comes from the week code alone, with
     * null meaning today. For example weekCode 5 gives R.color.cyan, and 0 or 8 gives
     * R.color.primary.
     */
    public static int getDefaultThemeColor_INT(Context ctx, Integer weekCode) {
        int color;
        if (weekCode == null) {
            weekCode = Tools.getIntCodeOfWeek(Calendar.getInstance());
        }
        // The Integer is unboxed here, and it cannot be null at this point because of the check
        // above.
        switch (weekCode) {
            case 1:
                color = ctx.getResources().getColor(R.color.red);
                break;
            case 2:
                color = ctx.getResources().getColor(R.color.orange);
                break;
            case 3:
                color = ctx.getResources().getColor(R.color.yellow);
                break;
            case 4:
                color = ctx.getResources().getColor(R.color.green);
                break;
            case 5:
                color = ctx.getResources().getColor(R.color.cyan);
                break;
            case 6:
                color = ctx.getResources().getColor(R.color.blue);
                break;
            case 7:
                color = ctx.getResources().getColor(R.color.purple);
                break;
            default:
                color = ctx.getResources().getColor(R.color.primary);
                break;
        }
        return color;
    }

    /**
     * Dark version of the week-code lookup, returning the _dark resource for the same code; for
     * example 2 gives R.color.orange_dark.
     */
    public static int getDefaultThemeDarkColor_INT(Context ctx, Integer weekCode) {
        int color;
        if (weekCode == null) {
            weekCode = Tools.getIntCodeOfWeek(Calendar.getInstance());
        }
        switch (weekCode) {
            case 1:
                color = ctx.getResources().getColor(R.color.red_dark);
                break;
            case 2:
                color = ctx.getResources().getColor(R.color.orange_dark);
                break;
            case 3:
                color = ctx.getResources().getColor(R.color.yellow_dark);
                break;
            case 4:
                color = ctx.getResources().getColor(R.color.green_dark);
                break;
            case 5:
                color = ctx.getResources().getColor(R.color.cyan_dark);
                break;
            case 6:
                color = ctx.getResources().getColor(R.color.blue_dark);
                break;
            case 7:
                color = ctx.getResources().getColor(R.color.purple_dark);
                break;
            default:
                color = ctx.getResources().getColor(R.color.primary_dark);
                break;
        }
        return color;
    }

    // 返回十六进制色值，可选是否带透明度
    public static String getDefaultThemeColor_HEX(Context ctx, int weekCode, boolean include_alpha) {
        String colorname;
        int colorvalue = getDefaultThemeColor_INT(ctx, weekCode);
        // toHexString prints the ARGB int without leading zeros, so 0xFF112233 becomes "ff112233",
        // and removing two characters drops the alpha to give "#112233". The first two characters
        // are the alpha byte only when alpha is at least 0x10, as with an opaque colour.
        colorname = Integer.toHexString(colorvalue);
        if (!include_alpha) {
            colorname = colorname.substring(2);
        }
        colorname = "#" + colorname;
        return colorname;
    }

    // 返回 # + 6位长度色值（RGB）
    public static String getDefaultThemeColor_HEX_6(int weekCode) {
        String colorname;
        switch (weekCode) {
            case 1:
                colorname = "ed3b3b";
                break;
            case 2:
                colorname = "ef6c00";
                break;
            case 3:
                colorname = "fbc02d";
                break;
            case 4:
                colorname = "689f38";
                break;
            case 5:
                colorname = "00acc1";
                break;
            case 6:
                colorname = "039be5";
                break;
            case 7:
                colorname = "536dfe";
                break;
            // Out-of-range codes reuse the code-4 string instead of a separate fallback, unlike
            // the resource-based methods, which use R.color.primary.
            default:
                colorname = "689f38";
                break;
        }
        colorname = "#" + colorname;
        return colorname;
    }

    /**
     * 获取主题背景颜色值
     *
     * @param ctx
     * @param weekCode
     * @param is_dark
     * @param is_default
     * @return
     */
    private static int getColor(Context ctx, Integer weekCode, boolean is_dark, boolean is_default) {
        int bg_color, theme_flag;
        String themeStyle = SPUtil.getValue("theme_style", "Default");
        switch (themeStyle) {
            case "Default":

                // Under "Default" a null weekCode means today, as in the public overloads.
                if (weekCode == null) {
                    theme_flag = Tools.getIntCodeOfWeek(Calendar.getInstance());
                } else {
                    theme_flag = weekCode;
                }

                break;
            case "Red":
                theme_flag = 1;
                break;
            case "Orange":
                theme_flag = 2;
                break;
            case "Yellow":
                theme_flag = 3;
                break;
            case "Green":
                theme_flag = 4;
                break;
            case "Cyan":
                theme_flag = 5;
                break;
            case "Blue":
                theme_flag = 6;
                break;
            case "Purple":
                theme_flag = 7;
                break;
            default:
                theme_flag = weekCode;
                break;
        }
        // bg_color takes the base colour for the code; any code outside 1 to 7 gives
        // R.color.primary.
        switch (theme_flag) {
            case 1:
                bg_color = ctx.getResources().getColor(R.color.red);
                ctx.getResources().getColor(R.color.red_dark);
                break;
            case 2:
                bg_color = ctx.getResources().getColor(R.color.orange);
                ctx.getResources().getColor(R.color.orange_dark);
                break;
            case 3:
                bg_color = ctx.getResources().getColor(R.color.yellow);
                ctx.getResources().getColor(R.color.yellow_dark);
                break;
            case 4:
                bg_color = ctx.getResources().getColor(R.color.green);
                ctx.getResources().getColor(R.color.green_dark);
                break;
            case 5:
                bg_color = ctx.getResources().getColor(R.color.cyan);
                ctx.getResources().getColor(R.color.cyan_dark);
                break;
            case 6:
                bg_color = ctx.getResources().getColor(R.color.blue);
                ctx.getResources().getColor(R.color.blue_dark);
                break;
            case 7:
                bg_color = ctx.getResources().getColor(R.color.purple);
                ctx.getResources().getColor(R.color.purple_dark);
                break;
            default:
                bg_color = ctx.getResources().getColor(R.color.primary);
                ctx.getResources().getColor(R.color.primary_dark);
                break;
        }
        return bg_color;
    }

}

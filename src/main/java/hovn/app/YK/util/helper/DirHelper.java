/*
 * Builds the app's folder paths on external storage once, at class load: a root named after
 * APP_NAME, with backup, font, import, log and donate folders under it. The paths are plain
 * strings, and this class creates no directories.
 */
package hovn.app.YK.util.helper;

import android.os.Environment;

public class DirHelper {
    public final static String def_sdcard = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public final static String app_dir_root = def_sdcard+"/"+AppGlobalConstant.APP_NAME;
    public final static String app_dir_backup = def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/backup";
    public final static String app_dir_font = def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/font";
    public final static String app_dir_import = def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/import";
    public final static String app_dir_log= def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/log";
    public final static String app_dir_donate= def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/donate";
    
    
}

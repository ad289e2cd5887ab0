/*
 * Holds the request and result codes for the import flow and the default import file locations,
 * computing the same root and import paths as DirHelper on its own.
 */
package hovn.app.YK.util.helper;

import android.app.Activity;
import android.os.Environment;

public class ImportHelper {
	
	public final static int IMPORT_requestCode = 110;
	/**
	 * Equal to Activity.RESULT_OK, so comparing a returned result against it is the same as
	 * checking for the standard success code.
	 */
	public final static int IMPORT_resultCode = Activity.RESULT_OK;
	
	public final static String def_sdcard = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public final static String app_dir_root = def_sdcard+"/"+AppGlobalConstant.APP_NAME;	
	public final static String app_dir_import = def_sdcard+"/" + AppGlobalConstant.APP_NAME + "/import";
	
	public final static String IMPORT_ACTION = AppGlobalConstant.APP_PACKAGE + ".IMPORT";
	
    /**
     * Each default file is named with APP_NAME, for example ".../YK/import/YK.xls" and
     * ".../YK/import/YK_TimeTable.csv".
     */
    public final static String def_xls_file_path =  app_dir_import+"/" + AppGlobalConstant.APP_NAME + ".xls";
    public final static String def_csv_file1_path = app_dir_import+"/" + AppGlobalConstant.APP_NAME + "_TimeTable.csv";
    public final static String def_csv_file2_path = app_dir_import+"/" + AppGlobalConstant.APP_NAME + "_KeTime.csv";
	public final static String def_csv_file3_path = app_dir_import+"/" + AppGlobalConstant.APP_NAME + "_Other.csv";

}

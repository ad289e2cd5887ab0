package hovn.app.YK.update;

import android.content.Context;

// Its behaviour comes with the About issue (checking the update server); here it must compile.
public class UpdateUtil {

	public static void checkUpdateFromFIR(Context context) {
	}

	public static void showCheckUpdateResultDialog(Context context) {
	}

	public static void showAlreadyUpdateInfoDialog(Context context) {
	}
}

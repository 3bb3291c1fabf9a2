/*
 * Shows text messages through BToast with the application instance. A null or empty string is
 * replaced by the Server_busy resource text. The int overloads resolve a string resource first,
 * and every overload funnels into the three-argument String version.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.widget.Toast;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

public class ToastUtil {

	private static Toast toast;

    public static void showToast(Context context, String str, int time) {
        try {
            if (str != null && !"".equals(str)) {
                BToast.showText(MainApplication.getInstance(), str, 1, 4);
            } else {
                BToast.showText(MainApplication.getInstance(), MainApplication.getS(R.string.Server_busy), 1, 3);
            }
        }catch(Exception e){
            // Any exception thrown while showing is printed and swallowed, so callers never see a
            // failure.
            e.printStackTrace();
        }
    }

	public static void showToast(Context context, int stringId, int time) {
		showToast(context,MainApplication.getS(stringId),1000);
	}
	public static void showToast(Context context, String str) {
		showToast(context,str,1000);
	}
    public static void showToast(Context context, int stringId) {
        showToast(context,context.getString(stringId));
    }
}

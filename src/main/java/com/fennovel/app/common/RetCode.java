/*
 * Turns a numeric return code into a message taken from the app's string resources.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.MainApplication;

public class RetCode {
	
	private static final String defaultErrorMessage = LanguageUtil.getInstance().getString("protocol_data_error");

	/**
	 * 获取返回代码错误提示信息
	 */
    public static String getCodeMsg(Context context, int code){
        String packageName = MainApplication.getInstance().getPackageName();
         // Looks up a string named ret_code_ plus the code, so 404 gives ret_code_404;
         // getIdentifier returns 0 when no such string exists.
         int id = MainApplication.getInstance().getResources().getIdentifier("ret_code_" + code, "string", packageName);
        String retval = id != 0 ? MainApplication.getInstance().getResources().getString(id) : null;
        if(retval == null || "".equals(retval)) {
            retval = "获取数据失败";
        }
        return retval;
    }
}

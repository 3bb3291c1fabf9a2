/*
 * Adapts the async-http JSON callbacks into a typed callback. A subclass fixes BEAN, and the
 * response is either handed over as a String or parsed with Gson into BEAN, which must extend
 * PackageModel. Each failure path logs, shows a toast and ends in the abstract onFailure(int,
 * String, Throwable), so subclasses handle only the two abstract methods. A response code of 405
 * ends the session: the token and auto-login flag are cleared, the login screen is started and the
 * process exits.
 */
package com.fennovel.app.protocol;

import android.content.Intent;

import com.google.gson.JsonParseException;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.utils.GsonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ObjectHttpResponseHandler<BEAN>
	extends JsonHttpResponseHandler {

	public final static int JSON_ERROR_CODE = 101;// json数据出错
	public final static int EXCEPTION_CODE = 102;// unknow error

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		if (response != null) {
			LogUtil.log(response.toString());
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// Reads BEAN from the subclass's declared superclass, so the subclass must extend this
		// class directly with a concrete type argument; otherwise the cast to ParameterizedType
		// throws here, before the try.
		Type[] types = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments();

		if (response != null) {
			LogUtil.log(response.toString());
		}
		try {
			// When BEAN is String, the raw JSON text is passed on unparsed and the 405 check is
			// skipped.
			if (types[0].toString().equals("class java.lang.String")) {
				onSuccess((BEAN) response.toString());
			} else {
				JSONObject object = new JSONObject(response.toString());
				int code = object.optInt("code");
				if (code == 405) {
					SharedPre.getInstance(MainApplication.getInstance()).saveToken("");
					ToastUtil.showToast(MainApplication.getInstance(), MainApplication.getS(R.string.protocol_session_overdue));
					SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);
					Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					MainApplication.getInstance().startActivity(intent);
					// Nothing after this runs, so neither onSuccess nor onFailure is called for a
					// 405.
					System.exit(0);
				} else {
					BEAN bean = GsonUtil.getGson().fromJson(response.toString(),
							types[0]);
					((PackageModel) bean).msg = RetCode.getCodeMsg(MainApplication
							.getInstance(), ((PackageModel) bean).code);
					onSuccess(bean);
				}
			}
		} catch (JsonParseException e) {
			ToastUtil.showToast(MainApplication.getInstance(), MainApplication.getS(R.string.protocol_data_error));
			// JSON_ERROR_CODE makes the String onFailure pick the data-error message.
			onFailure(JSON_ERROR_CODE, headers, "json error", null);
			e.printStackTrace();
		} catch (Exception e) {
			onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String res) {
		super.onSuccess(statusCode, headers, res);
		Type[] types = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments();
		LogUtil.log(res);
		try {
			BEAN bean = GsonUtil.getGson().fromJson(res, types[0]);
			((PackageModel) bean).msg = RetCode.getCodeMsg(MainApplication
					.getInstance(), ((PackageModel) bean).code);

			onSuccess(bean);
		} catch (JsonParseException e) {
			onFailure(JSON_ERROR_CODE, headers, "json error", null);
			e.printStackTrace();
		} catch (Exception e) {
			onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String res,
			Throwable throwable) {
		super.onFailure(statusCode, headers, res, throwable);
		String error = "";
		// -1 selects the no-network text, 101 the data-error text, and any other code the generic
		// send-failure text, which the log follows with the code and body.
		if (statusCode == -1) {
			error = MainApplication.getS(R.string.protocol_network_none);
		} else if (statusCode == JSON_ERROR_CODE) {
			error = MainApplication.getS(R.string.protocol_data_error);
		} else {
			error = MainApplication
					.getS(R.string.protocol_send_failure_and_error_code);
		}
		
		LogUtil.log(error + statusCode + res);

		ToastUtil.showToast(MainApplication.getInstance(), error);

		onFailure(statusCode, error, throwable);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject response) {
		super.onFailure(statusCode, headers, throwable, response);
		if (response != null) {
			LogUtil.log(response.toString());
		}
		String error = MainApplication
				.getS(R.string.protocol_send_failure_and_error_code);
		
		LogUtil.log(error + statusCode );

		ToastUtil.showToast(MainApplication.getInstance(), error);

		onFailure(statusCode, error, throwable);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray response) {
		super.onFailure(statusCode, headers, throwable, response);
		if (response != null) {
			LogUtil.log(response.toString());
		}
		String error = MainApplication
				.getS(R.string.protocol_send_failure_and_error_code);
		
		LogUtil.log(error + statusCode);

		ToastUtil.showToast(MainApplication.getInstance(), error);

		onFailure(statusCode, error, throwable);
	}
	
	/**
	 * Receives the parsed bean, or the raw JSON text when BEAN is String.
	 */
	public abstract void onSuccess(BEAN res);
	
	/**
	 * Final failure hook: errorCode is the HTTP status or JSON_ERROR_CODE/EXCEPTION_CODE, and
	 * errorMsg is the text already shown as a toast.
	 */
	public abstract void onFailure(int errorCode, String errorMsg,
			Throwable throwable);
}

/*
 * Wraps the async-http helpers in HttpRequest with shared request-building rules. The private post
 * and get methods append common parameters (ver=1, plus token when one exists) to a list of
 * key-value pairs before sending. The nested User class builds the login request from these
 * pieces. uploadFile compresses an image on a new thread, posts it, and forwards the outcome to
 * the caller's handler.
 */
package com.fennovel.app.protocol;

import android.content.Context;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.HttpRequest;
import com.fennovel.app.common.TwoValues;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求的API接口封装
 * 
 */
public class RequestApi {

	public static final String PARAMS_KEY_METHOD = "method";

	public static void uploadFile(Context ctx, String file,
			JsonHttpResponseHandler h) {
		AsyncUploadFile async = new AsyncUploadFile();
		async.mCtx = ctx;
		async.mFilePath = file;
		async.mHandler = h;
		// The upload runs on a fresh thread; the handler passed in gets the result through
		// AsyncUploadFile's callbacks.
		new Thread(async).start();
	}

	public static void downloadFile(Context ctx, String url,
			BinaryHttpResponseHandler h) {
		HttpRequest.httpDownloadFile(ctx, url, h);
	}

	private static void post(Context ctx, List<TwoValues<String, String>> params,
			JsonHttpResponseHandler h) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, params, h);
	}

	private static void post(Context ctx, List<TwoValues<String, String>> params,
			JsonHttpResponseHandler h, String url) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, params, h, url);
	}

	private static void get(Context ctx, List<TwoValues<String, String>> params,
			JsonHttpResponseHandler h) {
		appendBaseParams(params);
		HttpRequest.httpGet(ctx, params, h);
	}

	/**
	 * Unlike the other overloads, this one sends params as given, without ver or token.
	 */
	private static void get(Context ctx, String url,
			List<TwoValues<String, String>> params, JsonHttpResponseHandler h) {
		HttpRequest.httpGet(ctx, url, params, h);
	}

	private static void post(Context ctx, String url,
			List<TwoValues<String, String>> params, JsonHttpResponseHandler h) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, url, params, h);
	}

	private static void appendBaseParams(List<TwoValues<String, String>> params) {
		// Appended after the caller's own entries, so the base parameters always come last in the
		// list.
		appendParams(params, "ver", 1);
		String token = GlobalData.getToken();
		if (!Functions.isEmpty(token)) {
			appendParams(params, "token", token);
		}
	}

	private static void appendParams(List<TwoValues<String, String>> params,
			String k, String v) {
		params.add(new TwoValues<String, String>(k, v));
	}

	private static void appendParams(List<TwoValues<String, String>> params,
			String k, int v) {
		// Numbers become strings by concatenation, e.g. 1 gives "1" and 2.5f gives "2.5".
		params.add(new TwoValues<String, String>(k, "" + v));
	}

	private static void appendParams(List<TwoValues<String, String>> params,
			String k, float v) {
		params.add(new TwoValues<String, String>(k, "" + v));
	}

	private static void appendParams(List<TwoValues<String, String>> params,
			String k, double v) {
		params.add(new TwoValues<String, String>(k, "" + v));
	}

	static class AsyncUploadFile extends JsonHttpResponseHandler implements
			Runnable {
		public Context mCtx;
		public String mFilePath;
		public JsonHttpResponseHandler mHandler;

		/**
		 * Path actually posted; empty until run sets it.
		 */
		private String mSavePath = "";

		@Override
		public void run() {
			File f = new File(mFilePath);
			// For /dir/a.png this gives /dir/crop_a.png, next to the original; if compression
			// fails, the original path is posted instead.
			mSavePath = f.getParent() + "/crop_" + f.getName();
			if (!Functions.compressImageToJpg(mFilePath, mSavePath)) {
				mSavePath = mFilePath;
			}
			// Passes itself as the handler, so the overrides below run when the upload finishes.
			HttpRequest.httpPostFile(mCtx, mSavePath, this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Each callback deletes the file at mSavePath first, then forwards the same arguments
			// to the caller's handler if one was given.
			new File(mSavePath).delete();
			if (null != mHandler) {
				mHandler.onSuccess(statusCode, headers, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			new File(mSavePath).delete();
			if (null != mHandler) {
				mHandler.onFailure(statusCode, headers, responseString,
						throwable);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			new File(mSavePath).delete();
			if (null != mHandler) {
				mHandler.onFailure(statusCode, headers, throwable,
						errorResponse);
			}
		}

	}

	public static class User {

		// login
		public static void login(Context ctx, String account, String password,
				ObjectHttpResponseHandler<?> h) {
			List<TwoValues<String, String>> params = new ArrayList<TwoValues<String, String>>();
			appendParams(params, "account", account);
			appendParams(params, "password", password);
			appendParams(params, PARAMS_KEY_METHOD, "login");
			//语言
			appendParams(params, "language", Functions.getLanguage(ctx));
			appendParams(params, "appType", "0");
			appendParams(params, "timeZones", "" + Functions.getTimeZone());
			// Sent through the overload whose last argument is a path, here "/reg", after ver and
			// token are appended.
			post(ctx, params, h, "/reg");
		}


	}

}

// Stand-in for the ShareSDK library (not served by any registry): only the members this app calls.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A share target. share() checks that the SDK is running and that there is something to share,
 * then reports onComplete (with the shared fields) or onError to the listener on the main thread.
 */
public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    /** What to share: title, text, links, image and share type. */
    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        boolean hasContent() {
            for (String key : new String[]{"title", "text", "url", "titleUrl", "imagePath"}) {
                if (!TextUtils.isEmpty((String) params.get(key))) {
                    return true;
                }
            }
            return false;
        }
    }

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener listener = mListener;
        final HashMap<String, Object> res = new HashMap<>(params.params);
        final Throwable error;
        if (!ShareSDK.isRunning()) {
            error = new IllegalStateException("ShareSDK is not initialized");
        } else if (!params.hasContent()) {
            error = new IllegalArgumentException("nothing to share");
        } else {
            error = null;
        }
        if (listener == null) {
            return;
        }
        // Unlike the real ShareSDK, no client app or web page is opened and nothing is sent;
        // onComplete follows as soon as the checks pass, and onCancel is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(Platform.this, ACTION_SHARE, error);
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, res);
                }
            }
        });
    }
}

/*
 * Runs a two-step sharing flow and a separate platform picker. showShareWindow builds a
 * full-screen popup at the bottom of parent, where the user picks a share duration and must tick
 * an agreement checkbox. contorlShareStyle then checks that box, closes the popup and calls the
 * ShareConfirmListener's onSystemShare. openShareWindow wires a ShareDialog whose items either
 * copy the title and URL to the clipboard or send ShareSDK ShareParams to a platform, with results
 * relayed to the SharePlatformActionListener. The popup, checkbox, duration label and menu list
 * are fields that only showShareWindow fills, so it must run before contorlShareStyle or
 * setSelectTiem.
 */
package com.fennovel.app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareHelper {

    protected Context mContext;
    /**
     * Created only in showShareWindow and null before that, which is why dismiss and isShow test
     * for null first.
     */
    private PopupWindow mPopupWindow;
    private ShareDialog shareDialog;
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /**
     * Agreement box from the popup; contorlShareStyle reads it, so the popup must have been built
     * first.
     */
    private CheckBox mCheckBox;
    private TextView mShareConfirm;
    private LinearLayout mCancleShare;
    protected SharePlatformActionListener mPlatformActionListener;
    protected ShareConfirmListener mShareListener;
    /**
     * Label showing the chosen duration; it starts at the first menu entry and is changed through
     * setSelectTiem.
     */
    private TextView mSpener;
    /**
     * Duration labels in picker order; a position returned by the picker maps straight into this
     * list.
     */
    private ArrayList<String> meunList;


    /**
     * The context has two roles: resources and package name come from it, and the click handlers
     * cast it to Activity unless its class's simple name is MainActivity.
     */
    public ShareHelper(Context context) {
        mContext = context;
    }

    /**
     * Pairs with init; releases what ShareSDK.initSDK set up for this context.
     */
    public void stopSDK() {
        ShareSDK.stopSDK(mContext);
    }

    /**
     * Must run before an item in openShareWindow is tapped, since those handlers call
     * ShareSDK.getPlatform.
     */
    public void init() {
        ShareSDK.initSDK(mContext);
    }

    @SuppressLint("NewApi")
    public void showShareWindow(final HomeFragment homeFragment, View parent) {
        try {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_confirm, null);
            TextView title = (TextView) inflate.findViewById(R.id.tv_share_time);
            title.setText(mContext.getString(R.string.common_share_time_text));
            // MATCH_PARENT in both directions makes the popup cover the whole window rather than
            // wrap its content.
            mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCheckBox = (CheckBox) inflate.findViewById(R.id.checkbox);
            mCheckBox.setText(mContext.getString(R.string.device_share_protocol_text_left));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView check = (TextView) inflate.findViewById(R.id.id_xieyi);
            mShareConfirm = (TextView) inflate.findViewById(R.id.share_confirm);
            mShareConfirm.setText(mContext.getString(R.string.comfirm_share));
            mCancleShare = (LinearLayout) inflate.findViewById(R.id.ll_share);
            mSpener = (TextView) inflate.findViewById(R.id.sp_time);
            mSpener.setText(mContext.getString(R.string.one_hour));
            // Six entries, positions 0 to 5, in the order the picker shows them; position 1, for
            // example, selects the three_hour string.
            meunList = new ArrayList<>();
            meunList.add(mContext.getString(R.string.one_hour));
            meunList.add(mContext.getString(R.string.three_hour));
            meunList.add(mContext.getString(R.string.six_hour));
            meunList.add(mContext.getString(R.string.twelve_hour));
            meunList.add(mContext.getString(R.string.common_one_day));
            meunList.add(mContext.getString(R.string.common_one_month));
            // The arrow and the label open the same picker activity with the same list and request
            // code 2, so either tap leads to the same result handling.
            inflate.findViewById(R.id.spinner_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDialogInBottom.class);
                    intent.putStringArrayListExtra("menulist", meunList);
                    // Inside MainActivity the request goes through the fragment so that the
                    // fragment receives the request-code-2 result; any other host must itself be
                    // an Activity because of the cast.
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        homeFragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, 2);
                    }
                }
            });
            mSpener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDialogInBottom.class);
                    intent.putStringArrayListExtra("menulist", meunList);
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        homeFragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, 2);
                    }
                }
            });
            // Ticking the box only restyles the confirm button's background and text colour; the
            // button stays clickable, and the agreement is checked later in contorlShareStyle.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Drawable drawble;
                    if (isChecked) {
                        drawble = mContext.getResources().getDrawable(R.drawable.device_share_agree_shape_clickble);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_white));
                    } else {
                        drawble = mContext.getResources().getDrawable(R.drawable.device_share_agree_shape_unclicke);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_item_gray_text));
                    }
                    mShareConfirm.setBackground(drawble);
                }
            });
            mCancleShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mShareConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not look at the checkbox; it only calls the listener, so
                    // mShareListener must be set before the popup is shown.
                    mShareListener.onConfirmShare();
                }
            });

            String word = mContext.getString(R.string.agreement_and_private_policy);
            SpannableString ss = new SpannableString(word);

            // The whole agreement text becomes one link with no underline; without the
            // LinkMovementMethod set below, taps on the span would not follow it.
            ss.setSpan(new URLSpanNoUnderline("http://app.share-agreement.example/api/share?ver=2&method=traceAgreement"), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xff3e99ff), 0, word.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            check.setText(ss);
            check.setMovementMethod(LinkMovementMethod.getInstance());

            // A background drawable is set together with outside-touchable so that a tap outside
            // the content can close the popup.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final String QQT_PACKAGENAME = "com.fennovel.connectedRide.qtt";
    private final String BJX_PACKAGENAME = "com.fennovel.connectedRide.beijixing";
    private final String WUKONG_PACKAGENAME = "com.fennovel.connectedRide.wukong";
    private final String PACKAGENAME_TIANYAN = "com.fennovel.connectedRide.tianyan";
    private final String PACKAGENAME_QIULONG = "com.fennovel.connectedRide.qiulong";
    private final String PACKAGENAME_ZHAOCHEBANG = "com.fennovel.connectedRide.zhaochebang";
    private final String PACKAGENAME_CHELIUZAIXIAN = "com.fennovel.connectedRide.cheliuzaixian";

    /**
     * Enforces the agreement: when the box is ticked, the popup closes and onSystemShare runs if
     * the map type or the app's package matches one of the listed values. If nothing matches, the
     * popup closes and nothing else happens. When the box is not ticked, the popup stays open and
     * a toast asks the user to agree.
     */
    public void contorlShareStyle(String mShareTraceFlag) {
        if (mCheckBox.isChecked()) {
            mPopupWindow.dismiss();
            // The map type is compared ignoring case, while the package name must equal one of the
            // constants above exactly.
            if (Constant.MAP_TYPE.equalsIgnoreCase("google")
                    || QQT_PACKAGENAME.equals(mContext.getPackageName())
                    || BJX_PACKAGENAME.equals(mContext.getPackageName())
                    || WUKONG_PACKAGENAME.equals(mContext.getPackageName())
                    || PACKAGENAME_QIULONG.equals(mContext.getPackageName())
                    || PACKAGENAME_TIANYAN.equals(mContext.getPackageName())
                    || PACKAGENAME_CHELIUZAIXIAN.equals(mContext.getPackageName())
                    || PACKAGENAME_ZHAOCHEBANG.equals(mContext.getPackageName())){
                mShareListener.onSystemShare();
            } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                mShareListener.onSystemShare();
            }
        } else {
            ToastUtil.showToast(mContext, mContext.getString(R.string.agree_agreement));
        }
    }

    /**
     * Creates a new ShareDialog on each call, with the QR code hidden, a cancel button that closes
     * it, and an item handler that builds the share for the chosen entry.
     */
    public void openShareWindow(final String url, final String name, final String msg) {
        shareDialog = new ShareDialog(mContext);
        shareDialog.setQRcodeGone(true);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @SuppressWarnings("deprecation")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each item is a map whose "ItemText" value is compared with localized string
                // resources, so item labels must match those strings exactly; "QQ" is the one
                // literal.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                // The same params go to every platform: name as the title, msg as the text, url as
                // both link fields, and the shared icon as the image.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(name);
                String shareMsg = name;
                sp.setText(msg);
                sp.setUrl(url);
                sp.setTitleUrl(url);
                sp.setImagePath(Functions.getIconPath(mContext, "shareIcon.png"));
                sp.setShareType(4);
                // The copy entry puts name immediately followed by url, with no separator, on the
                // clipboard; name "Trip" and url "a/1" give "Tripa/1".
                if (item.get("ItemText").equals(mContext.getString(R.string.copy))) {
                    String shareMsgActual = shareMsg + url;
                    ((ClipboardManager) mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text",
                            shareMsgActual));
                    ToastUtil.showToast(mContext, mContext.getString(R.string.copy_succ));

                } else {
                    Platform platform = null;
                    if (item.get("ItemText").equals(mContext.getString(R.string.wechat))) {
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                    }
                    else if (item.get("ItemText").equals(mContext.getString(R.string.friend))) {
                        platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    } else if (item.get("ItemText").equals("QQ")) {
                        platform = ShareSDK.getPlatform(QQ.NAME);
                    } else if (item.get("ItemText").equals(mContext.getString(R.string.qzone))) {
                        platform = ShareSDK.getPlatform(QZone.NAME);
                    } else if (item.get("ItemText").equals(mContext.getString(R.string.weibo))) {
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // This platform replaces msg with name followed by url as its text, in the
                        // same joined form as the copy entry.
                        sp.setText(name + url);
                    }


                    // A new listener is attached for every share and forwards each callback
                    // unchanged, so mPlatformActionListener must be set before an item is tapped.
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            mPlatformActionListener.onComplete(platform, i, hashMap);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            mPlatformActionListener.onError(platform, i, throwable);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            mPlatformActionListener.onCancel(platform, i);
                        }
                    });
                    platform.share(sp);
                }
                // After any item, copy or share, both the dialog and the duration popup are
                // closed.
                shareDialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * Safe to call before showShareWindow or after the popup has closed, because it checks for
     * null and for showing first.
     */
    public void dismiss() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * position must be a picker index from 0 to 5 and showShareWindow must already have run;
     * position 3, for example, shows the twelve_hour string.
     */
    public void setSelectTiem(int position) {
        mSpener.setText(meunList.get(position));
    }

    public void setSharePlatformActionListener(SharePlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public void setShareConfirmListener(ShareConfirmListener confrimListener) {
        mShareListener = confrimListener;
    }

    /**
     * Receives the unchanged ShareSDK callbacks from openShareWindow's platform shares.
     */
    public interface SharePlatformActionListener {
        void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);

        void onError(Platform platform, int i, Throwable throwable);

        void onCancel(Platform platform, int i);

    }

    /**
     * onConfirmShare fires when the confirm button is tapped; onSystemShare fires from
     * contorlShareStyle once the agreement is ticked and a condition matches.
     */
    public interface ShareConfirmListener {
        void onConfirmShare();

        void onSystemShare();
    }
}

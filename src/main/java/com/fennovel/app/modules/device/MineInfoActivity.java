/*
 * Shows the user's profile and opens an editor for each field, reloading the profile with
 * GetSystemUserInfo on every onResume so edits made in those screens appear on return. Changing
 * the avatar is a chain driven by event-bus replies: the picker result asks for an upload token,
 * the token starts the file upload, the finished upload saves the image URL with
 * EditSystemUserInfo, and that save's success reloads the profile. mAvatarPath marks the chain as
 * running. Every end of the chain, success or failure, clears it and closes the progress dialog.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.GlideImageLoad;
import com.fennovel.app.yunche.activity.BirthdaySelectActivity;
import com.fennovel.app.yunche.activity.FeedBackActivity;
import com.fennovel.app.yunche.activity.SexSelectActivity;
import com.fennovel.app.yunche.entity.MineInfo;
import com.fennovel.app.yunche.entity.QiNiuToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 个人信息: avatar, nickname, sex, birthday, phone and email; each of these opens its editor,
 * which saves through EditSystemUserInfo, and the profile is asked again on every resume. The
 * avatar is one picked image, uploaded as the feedback screen uploads its photos. The last row
 * changes the password.
 */
@ContentView(R.layout.device_mine_info)
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.mine_info_head)
    ImageView mHeadImage;

    @ViewInject(R.id.mine_info_nickname)
    TextView mNickname;

    @ViewInject(R.id.mine_info_sex)
    TextView mSex;

    @ViewInject(R.id.mine_info_birthday)
    TextView mBirthday;

    @ViewInject(R.id.mine_info_phone)
    TextView mPhone;

    @ViewInject(R.id.mine_info_email)
    TextView mEmail;

    /**
     * Null until the first reply; the editors are not opened before it.
     */
    private MineInfo mineInfo;

    /**
     * Request code that onActivityResult matches against the picker's result.
     */
    private static final int IMAGE_PICKER = 100;

    /**
     * The picked avatar while it is uploaded and saved; null otherwise, so the profile saves of
     * the other editors are not taken for it.
     */
    private String mAvatarPath;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_info"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so replies to requests sent here still arrive
        // while an editor or the picker is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from an editor or the picker; the reply goes
        // through setInfo.
        mSProxy.Method("GetSystemUserInfo");
    }

    @Override
    @OnClick({R.id.mine_info_head, R.id.mine_info_nickname, R.id.mine_info_sex, R.id.mine_info_birthday, R.id.mine_info_phone,
            R.id.mine_info_email, R.id.mine_info_password})
    public void onClick(View v) {
        if (mineInfo == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_info_head:
                ImagePicker.getInstance().setImageLoader(new GlideImageLoad());
                // Limited to one image because onActivityResult reads only images.get(0); the
                // picker's result comes back there rather than through the startActivity below.
                ImagePicker.getInstance().setSelectLimit(1);
                startActivityForResult(new Intent(this, ImageGridActivity.class), IMAGE_PICKER);
                return;
            case R.id.mine_info_nickname:
                intent = new Intent(this, MineInfoModifyActivity.class);
                // The modify value tells MineInfoModifyActivity which row was tapped: 0 for
                // nickname, 1 for phone, 2 for email.
                intent.putExtra("modify", 0);
                break;
            case R.id.mine_info_sex:
                intent = new Intent(this, SexSelectActivity.class);
                intent.putExtra("mSex", mineInfo.getSex());
                break;
            case R.id.mine_info_birthday:
                intent = new Intent(this, BirthdaySelectActivity.class);
                break;
            case R.id.mine_info_phone:
                intent = new Intent(this, MineInfoModifyActivity.class);
                intent.putExtra("modify", 1);
                break;
            case R.id.mine_info_email:
                intent = new Intent(this, MineInfoModifyActivity.class);
                intent.putExtra("modify", 2);
                break;
            case R.id.mine_info_password:
                intent = new Intent(this, DeviceMineModifyPwd.class);
                break;
            default:
                return;
        }
        // Every editor except the avatar picker receives the profile as it was last loaded.
        intent.putExtra("mineInfo", mineInfo);
        startActivity(intent);
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetSystemUserInfo"))) {
            if (event.getCode() == 0) {
                // A code-0 reply with isNullRecord set leaves the screen showing what it had.
                if (!event.getData().isNullRecord) {
                    setInfo((MineInfo) event.getData().getData());
                }
            } else {
                showToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetSystemUserInfo"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        } else if (mAvatarPath == null) {
            return;
        } else if (event.flag.equals(C.message.getSuccessFlag("GetQinNiuToken")) && event.getCode() == 0) {
            uploadAvatar((QiNiuToken) event.getData().getData());
        } else if (event.flag.equals(C.message.getSuccessFlag("EditSystemUserInfo")) && event.getCode() == 0) {
            // Saving the URL is the last step, so the chain ends here and the reload shows the new
            // head image.
            mAvatarPath = null;
            closeProgressDialog();
            mSProxy.Method("GetSystemUserInfo");
        } else if (event.flag.equals(C.message.getSuccessFlag("GetQinNiuToken"))
                || event.flag.equals(C.message.getSuccessFlag("EditSystemUserInfo"))) {
            mAvatarPath = null;
            closeProgressDialog();
            showToast(event.getData().msg);
        } else if (event.flag.equals(C.message.getFailureFlag("GetQinNiuToken"))
                || event.flag.equals(C.message.getFailureFlag("EditSystemUserInfo"))) {
            mAvatarPath = null;
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the result code differs or data is null, so no chain starts
        // and mAvatarPath stays null.
        if (requestCode == IMAGE_PICKER && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Kept for uploadAvatar, which runs only after the token reply arrives.
            mAvatarPath = images.get(0).path;
            showProgressDialog(R.string.common_wait_text);
            mSProxy.Method("GetQinNiuToken");
        }
    }

    /**
     * Uploads the avatar under a random key that keeps the file's extension, then saves the
     * bucket URL plus key as headImage with the rest of the profile unchanged.
     */
    private void uploadAvatar(final QiNiuToken token) {
        // The extension is taken from the last dot, so "/sdcard/a.jpg" gives a key of the form
        // "<uuid>.jpg".
        String key = UUID.randomUUID().toString() + mAvatarPath.substring(mAvatarPath.lastIndexOf("."));
        FeedBackActivity.newUploadManager().put(mAvatarPath, key, token.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, JSONObject res) {
                // Moves the request, dialog and toast calls onto the UI thread, whichever thread
                // the completion handler runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info.isOK()) {
                            mSProxy.Method("EditSystemUserInfo", mineInfo.getUserName(), mineInfo.getSex(),
                                    mineInfo.getBirthDay(), token.getBucketnameUrl() + key);
                        } else {
                            // A failed upload ends the chain here without asking the server to
                            // save anything.
                            mAvatarPath = null;
                            closeProgressDialog();
                            showToast(R.string.set_fail);
                        }
                    }
                });
            }
        }, null);
    }

    private void setInfo(MineInfo info) {
        mineInfo = info;
        mNickname.setText(info.getUserName());
        // Sex "1" (the first row of SexSelectActivity) is shown as male, "2" as female.
        if ("1".equals(info.getSex())) {
            mSex.setText(R.string.male);
        } else if ("2".equals(info.getSex())) {
            mSex.setText(R.string.female);
        } else {
            mSex.setText("");
        }
        mBirthday.setText(info.getBirthDay());
        // Phone and email come from GlobalData's user, not from this reply.
        mPhone.setText(GlobalData.getUser().userTel);
        mEmail.setText(GlobalData.getUser().email);
        // With no head image the view keeps whatever it showed before, so an empty value never
        // clears the avatar.
        if (!TextUtils.isEmpty(info.getHeadImage())) {
            Glide.with(this).load(info.getHeadImage()).into(mHeadImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

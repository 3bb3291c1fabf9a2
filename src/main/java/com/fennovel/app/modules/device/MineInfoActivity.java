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
import com.fennovel.app.yunche.activity.BirthdaySelectActivity;
import com.fennovel.app.yunche.activity.SexSelectActivity;
import com.fennovel.app.yunche.entity.MineInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 个人信息: avatar, nickname, sex, birthday, phone and email; each of these but the avatar opens
 * its editor, which saves through EditSystemUserInfo, and the profile is asked again on every
 * resume. The last row changes the password.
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

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_info"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSProxy.Method("GetSystemUserInfo");
    }

    @Override
    @OnClick({R.id.mine_info_nickname, R.id.mine_info_sex, R.id.mine_info_birthday, R.id.mine_info_phone,
            R.id.mine_info_email, R.id.mine_info_password})
    public void onClick(View v) {
        if (mineInfo == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_info_nickname:
                intent = new Intent(this, MineInfoModifyActivity.class);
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
        intent.putExtra("mineInfo", mineInfo);
        startActivity(intent);
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetSystemUserInfo"))) {
            if (event.getCode() == 0) {
                if (!event.getData().isNullRecord) {
                    setInfo((MineInfo) event.getData().getData());
                }
            } else {
                showToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetSystemUserInfo"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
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
        mPhone.setText(GlobalData.getUser().userTel);
        mEmail.setText(GlobalData.getUser().email);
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

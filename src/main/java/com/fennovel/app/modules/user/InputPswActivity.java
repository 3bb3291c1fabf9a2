package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Functions;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 设置密码: the password step after the phone and its SMS code were checked. "dofunction" 1
 * registers the phone with it, anything else resets its password; both then go to
 * RegisterStepThreeActivity, which logs in.
 */
@ContentView(R.layout.user_input_psw_activity)
public class InputPswActivity extends BaseActivity {

    @ViewInject(R.id.mPassWord)
    ContainsEmojiEditText mPassWord;

    @ViewInject(R.id.mPassWordAgin)
    ContainsEmojiEditText mPassWordAgin;

    @ViewInject(R.id.btNext)
    Button btNext;

    private int mDoFunction;
    private String mPhone;
    private String mValidCode;
    private String passWord = "";
    private Des mDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mDoFunction = getIntent().getIntExtra("dofunction", -1);
        mPhone = getIntent().getStringExtra("phone");
        mValidCode = getIntent().getStringExtra("validCode");
        mPassWord.setFilteringChinese(true);
        mPassWordAgin.setFilteringChinese(true);
    }

    @Override
    public void initNavigationBar() {
        // Runs inside super.onCreate, before onCreate reads the extras.
        boolean register = getIntent().getIntExtra("dofunction", -1) == 1;
        getNavigation().setNavTitle(getString(register ? R.string.register_now : R.string.forget_password));
    }

    @OnClick({R.id.btNext})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                if (Functions.isDigit(mPassWord.getText().toString())
                        || mPassWord.getText().toString().length() < 6
                        || mPassWord.getText().toString().length() > 16) {
                    showToast(R.string.password_hint1);
                } else if (!mPassWord.getText().toString().equals(mPassWordAgin.getText().toString())) {
                    showToast(R.string.password_hint2);
                } else {
                    setPassWord(mPassWord.getText().toString());
                }
                break;
        }
    }

    private void setPassWord(String passWord) {
        this.passWord = passWord;
        showProgressDialog(R.string.common_wait_text);
        try {
            if (mDes == null) {
                mDes = new Des("DES_KEY_PLACEHOLDER");
            }
            String pw = mDes.encrypt(MD5Utils.encryption(passWord));
            mSProxy.Method(mDoFunction == 1 ? "register_ToSetPw" : "forget_ToUpdatePw",
                    mPhone, pw, pw, mValidCode, "YUNCHE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("register_ToSetPw"))
                || event.flag.equals(C.message.getSuccessFlag("forget_ToUpdatePw"))) {
            closeProgressDialog();
            showToast(event.getData().msg);
            if (event.getCode() == 0) {
                Intent intent = new Intent(this, RegisterStepThreeActivity.class);
                intent.putExtra("passWord", passWord);
                intent.putExtra("phoneNumber", mPhone);
                startActivity(intent);
                finish();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("register_ToSetPw"))
                || event.flag.equals(C.message.getFailureFlag("forget_ToUpdatePw"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

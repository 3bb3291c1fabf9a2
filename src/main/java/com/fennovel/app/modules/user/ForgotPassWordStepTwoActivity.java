/*
 * Second step of the password reset: it gets the account and verification code from the extras set
 * by ForgotPassWordStepOneActivity, takes a new password twice, checks it, and sends
 * "forget_ToUpdatePw". A successful reply sets the shared resetPassWordSuccess result and closes
 * this screen, which in turn lets step one finish. Server replies reach onEventMainThread through
 * the EventBus registration made in onCreate.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.StepBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Functions;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.widget.StepsView;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.user_forgot_password_step_two_activity)
public class ForgotPassWordStepTwoActivity extends BaseActivity {

    @ViewInject(R.id.mStepView)
    StepsView mStepView;

    @ViewInject(R.id.mValidCodeEdit)
    EditText mValidCodeEdit;

    private String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both extras come from step one; together with the password they make up the reset
        // request.
        account = getIntent().getStringExtra("account");
        mCode = getIntent().getStringExtra("code");
        mPassWord.setFilteringChinese(true);
        mPassWordAgin.setFilteringChinese(true);
        initStepView();
        initView();
    }

    /**
     * Builds the three entries of the step indicator, the first two with 1 and the last with 0,
     * and hands the list to StepsView.
     */
    private void initStepView() {
        mStepBeans.add(new StepBean(1, "\u624b\u673a\u53f7"));
        mStepBeans.add(new StepBean(1, "\u8bbe\u7f6e\u5bc6\u7801"));
        mStepBeans.add(new StepBean(0, "\u5b8c\u6210"));
        mStepView.setStepNum(mStepBeans);
    }


    @ViewInject(R.id.mPassWord)
    ContainsEmojiEditText mPassWord;

    @ViewInject(R.id.mPassWordAgin)
    ContainsEmojiEditText mPassWordAgin;

    private String mCode = "";

    @ViewInject(R.id.btNext)
    Button btNext;

    private ArrayList<StepBean> mStepBeans = new ArrayList<StepBean>();

    @ViewInject(R.id.password_save_mark)
    AppCompatCheckBox password_save_mark;

    @OnClick({R.id.user_delete_account, 2131297694, R.id.btNext, R.id.mBtnGetCode, 2131297461})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btNext:
                // Uses the same checks as step one, in the same order: a password for which
                // Functions.isDigit is true or whose length is outside 6 to 16 is rejected, and
                // then both entries must be equal.
                if (Functions.isDigit(mPassWord.getText().toString())
                        || mPassWord.getText().toString().length() < 6
                        || mPassWord.getText().toString().length() > 16) {
                    showToast("\u8bf7\u8f93\u51656~16\u4f4d\u5b57\u6bcd\u3001\u7b26\u53f7\u6216\u6570\u5b57\u7684\u5bc6\u7801");
                } else if (Functions.isDigit(mPassWordAgin.getText().toString())
                        || mPassWord.getText().toString().length() < 6
                        || mPassWord.getText().toString().length() > 16) {
                    showToast("\u8bf7\u8f93\u51656~16\u4f4d\u5b57\u6bcd\u3001\u7b26\u53f7\u6216\u6570\u5b57\u7684\u5bc6\u7801");
                } else if (!mPassWord.getText().toString().equals(mPassWordAgin.getText().toString())) {
                    showToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u786e\u8ba4\u518d\u8f93\u5165");
                } else {
                    doRegist(mPassWord.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private Des mDes;

    /**
     * The Des instance is created on first use and kept for later calls. Both password arguments
     * carry the same MD5-then-DES value, because the two fields were already checked to match.
     */
    private void doRegist(String passWord) {
        showProgressDialog("请稍后...");
        try {
            if (mDes == null) {
                mDes = new Des("DES_KEY_PLACEHOLDER");
            }
            mSProxy.Method("forget_ToUpdatePw",
                    account,
                    mDes.encrypt(MD5Utils.encryption(passWord)), mDes.encrypt(MD5Utils.encryption(passWord)), mCode,"YUNCHE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

    }

    private void initTvprompt() {

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("user_register_valid"));
        getNavigation().setShowBackButton(false);
    }

    /**
     * Every reply closes the progress dialog. A success with code 0 shows the server message and
     * returns resetPassWordSuccess as the result before finishing.
     */
    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("forget_ToUpdatePw"))) {
            if (event.getCode() == 0) {
                showToast(event.getData().msg);
                setResult(ForgotPassWordStepOneActivity.resetPassWordSuccess);
                finish();
            } else {
                showToast(event.getData().msg);
            }

        } else if (event.flag.equals(C.message.getFailureFlag("forget_ToUpdatePw"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate, so no further replies reach this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Changes the account password by sending the old, new and confirmation passwords as a single
 * "UpdatePwByOldPw" call. onClick checks the three fields in a fixed order and shows only the
 * first failing message. Only when every check passes does doChange show a progress dialog and
 * send the request. The reply arrives on EventBus in onEventMainThread, which closes the dialog
 * and finishes the screen on code 0. A three-entry step indicator is built once in onCreate.
 */
package com.fennovel.app.yunche.activity;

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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_rest_password_number)
public class ResetPassWordActivity extends BaseActivity {

    @ViewInject(R.id.mStepView)
    StepsView mStepView;
    private String account;

    @ViewInject(R.id.btNext)
    Button btNext;
    private Des mDes;
    @ViewInject(R.id.mPassWord)
    ContainsEmojiEditText mPassWord;

    @ViewInject(R.id.mPassWordAgin)
    ContainsEmojiEditText mPassWordAgin;
    @ViewInject(R.id.password_save_mark)
    AppCompatCheckBox password_save_mark;
    @ViewInject(R.id.mOldPassWord)
    ContainsEmojiEditText mOldPassWord;
    @ViewInject(R.id.mValidCodeEdit)
    EditText mValidCodeEdit;
    private String mCode = "";
    /**
     * Entries are added in display order and handed to mStepView in initStepView.
     */
    private ArrayList<StepBean> mStepBeans = new ArrayList<>();

    @OnClick({R.id.btNext, R.id.iv_show_hide, R.id.iv_show_hide1, R.id.iv_show_hide2, R.id.password_save_mark})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Leaving all three fields empty gives the same prompt as leaving only the old
                // password empty.
                if (mOldPassWord.getText().toString().length() == 0 && mPassWord.getText().toString().length() == 0 && mPassWordAgin.getText().toString().length() == 0) {
                    showToast("请输入密码");
                } else if (mOldPassWord.getText().toString().length() == 0) {
                    showToast("请输入密码");
                } else if (mPassWord.getText().toString().length() == 0) {
                    showToast("请输入新密码");
                } else if (mPassWordAgin.getText().toString().length() == 0) {
                    showToast("请输入确认密码");
                } else if (!mPassWord.getText().toString().equals(mPassWordAgin.getText().toString())) {
                    showToast("两次密码输入不一致，请确认重新输入");
                } else if (Functions.isDigit(mPassWord.getText().toString()) || mPassWord.getText().toString().length() < 6 || mPassWord.getText().toString().length() > 16) {
                    showToast("请输入6~16位字母、符号或数字的密码");
                } else if (Functions.isDigit(mPassWordAgin.getText().toString()) || mPassWord.getText().toString().length() < 6 || mPassWord.getText().toString().length() > 16) {
                    showToast("请输入6~16位字母、符号或数字的密码");
                } else {
                    if (!mPassWord.getText().toString().equals(mPassWordAgin.getText().toString())) {
                        showToast("两次密码输入不一致，请确认重新输入");
                    } else {
                        // The arguments go in the order old, new, confirmation, which is the order
                        // doChange forwards to the service call.
                        doChange(mOldPassWord.getText().toString(), mPassWord.getText().toString(), mPassWordAgin.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // account and mCode come from the extras "account" and "code"; getStringExtra gives null
        // when a key is absent.
        account = getIntent().getStringExtra("account");
        mCode = getIntent().getStringExtra("code");
        // Chinese-character filtering is turned on for all three password fields before any input.
        mOldPassWord.setFilteringChinese(true);
        mPassWord.setFilteringChinese(true);
        mPassWordAgin.setFilteringChinese(true);
        initStepView();
        initView();
    }

    private void initStepView() {
        mStepBeans.add(new StepBean(1, "手机号"));
        mStepBeans.add(new StepBean(1, "设置密码"));
        mStepBeans.add(new StepBean(0, "完成"));
        // The step list must be filled before setStepNum is called, because the view receives this
        // list as it stands.
        mStepView.setStepNum(mStepBeans);
    }

    private void initView() {
    }

    private void initTvprompt() {


    }

    private void doChange(String password, String password1, String password2) {
        showProgressDialog("请稍后...");
        // The parameters map in order to old password, new password and confirmation.
        mSProxy.Method("UpdatePwByOldPw", password, password1, password2);
    }

@Override
public void initNavigationBar() {
    getNavigation().setNavTitle("修改密码");
    // The back button is hidden, so the screen is left through a successful change or the system
    // back action.
    getNavigation().setShowBackButton(false);

}

    public void onEventMainThread(EventBusModel message) {
        // The dialog is closed before the flag is checked, so any EventBusModel delivered here
        // closes it, including events for other calls.
        closeProgressDialog();
        if (message.flag.equals(C.message.getSuccessFlag("UpdatePwByOldPw"))) {
            // Success is decided by the event's code, not by the package's code; both outcomes
            // show the server message.
            if (message.getCode() == 0) {
                showToast(message.getData().msg);
                finish();
            } else {
                showToast(message.getData().msg);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("UpdatePwByOldPw"))) {
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}

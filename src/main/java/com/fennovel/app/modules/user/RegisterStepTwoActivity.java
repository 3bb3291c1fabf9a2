/*
 * Second registration screen, where the user sets a password for the account passed in from the
 * earlier screen. Tapping next checks that the agreement box is ticked, that the password passes
 * the length and isDigit rules, and that it was typed the same twice. doRegist then sends
 * "register_ToSetPw" through mSProxy, and the reply comes back as an EventBusModel on the main
 * thread. When the reply has code 0, the account and the plain password are handed to
 * RegisterStepThreeActivity. The password is kept in a field between sending and the reply because
 * it has to be forwarded to step three.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

@ContentView(R.layout.user_register_step_two_activity)
public class RegisterStepTwoActivity extends BaseActivity {

    private String mCode = "";
    private String account;
    private Des mDes;
    @ViewInject(R.id.btNext)
    Button btNext;

    @ViewInject(R.id.mStepView)
    StepsView mStepView;
    private ArrayList<StepBean> mStepBeans = new ArrayList<>();

    @ViewInject(R.id.mValidCodeEdit)
    EditText mValidCodeEdit;

    @ViewInject(R.id.mPassWord)
    ContainsEmojiEditText mPassWord;

    @ViewInject(R.id.mPassWordAgin)
    ContainsEmojiEditText mPassWordAgin;

    @ViewInject(R.id.cbAgreeMent)
    CheckBox cbAgreeMent;
    @ViewInject(R.id.password_save_mark)
    AppCompatCheckBox password_save_mark;

    private String passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册事件总线
        EventBus.getDefault().register(this);

        // The account and code extras are sent with the registration request; the code goes
        // unchanged, and only the password is hashed and encrypted.
        account = getIntent().getStringExtra("account");
        mCode = getIntent().getStringExtra("code");
        mPassWord.setFilteringChinese(true);
        mPassWordAgin.setFilteringChinese(true);
        initStepView();
        initView();
    }

    private void initStepView() {

        mStepBeans.add(new StepBean(1, "手机号"));
        mStepBeans.add(new StepBean(1, "设置密码"));
        // The last step gets 0 instead of 1, so it is set up differently from the first two; step
        // three passes 1 for all of them.
        mStepBeans.add(new StepBean(0, "完成"));

        mStepView.setStepNum(mStepBeans);
    }

    private void initView() {
    }

    private void initTvprompt() {
    }

    @OnClick({R.id.tvResend, R.id.btNext, R.id.mValidCodeEdit, R.id.tvPrompt, R.id.tvAgreement, R.id.cbAgreeMent})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvResend:


                break;
            case R.id.btNext://提交注册密码
                // The agreement check comes first, so no password rule is reported until the box
                // is ticked.
                if (!cbAgreeMent.isChecked()) {
                    //如果没有选中
                    showToast("您还未接受用户使用协议");
                    return;
                }
                //首先进行输入内容的判断
                if (Functions.isDigit(mPassWord.getText().toString())
                        || mPassWord.getText().toString().length() < 6
                        || mPassWord.getText().toString().length() > 16) {
                    showToast("请输入6~16位字母、符号或数字的密码");
                    return;
                }
                // The equality check below forces the repeat field to match the first one, so the
                // repeat also ends up held to the first field's length rule.
                if (Functions.isDigit(mPassWordAgin.getText().toString())
                        || mPassWord.getText().toString().length() < 6
                        || mPassWord.getText().toString().length() > 16) {
                    showToast("请输入6~16位字母、符号或数字的密码");
                    return;
                }

                if (!mPassWord.getText().toString().equals(mPassWordAgin.getText().toString())) {
                    showToast("两次密码输入不一致，请确认再输入");
                    return;
                }

                doRegist(mPassWord.getText().toString());
                break;
            case R.id.cbAgreeMent:
                // The button background only mirrors the checkbox; the real gate is the isChecked
                // test in the btNext case.
                if (cbAgreeMent.isChecked()) {
                    //如果选中了
                    btNext.setBackgroundResource(R.drawable.btn_login_selector);
                } else {
                    btNext.setBackgroundResource(R.drawable.btn_login_selector_grew);
                }
                break;
            case R.id.tvAgreement:
                showToast("暂无注册协议");
                break;
        }
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("user_register_valid"));
        getNavigation().setShowBackButton(false);
    }


    /**
     * A success flag with code 0 moves on to step three; a non-zero code shows the server message
     * and stays on this screen so the user can retry.
     */
    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();

        if (model.flag.equals(C.message.getSuccessFlag("register_ToSetPw"))) {
            if (model.getCode() == 0) {
                showToast(model.getData().msg);
                // These extra keys must match what RegisterStepThreeActivity reads: "passWord" and
                // "phoneNumber".
                Intent intent = new Intent(this, RegisterStepThreeActivity.class);
                // passWord is the field set in doRegist, so it holds the last password that was
                // submitted.
                intent.putExtra("passWord", passWord);
                intent.putExtra("phoneNumber", account);
                startActivity(intent);
            } else {
                showToast(model.getData().msg);
            }

        } else if (model.flag.equals(C.message.getFailureFlag("register_ToSetPw"))) {
            showToast(RetCode.getCodeMsg(this, model.getCode()));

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


    //注册请求
    private void doRegist(String passWord) {

        // The password is stored before sending so that onEventMainThread can forward it to step
        // three when the reply arrives.
        this.passWord = passWord;
        showProgressDialog("请稍后...");

        try {
            // The Des instance is created once and reused if the user submits again.
            if (mDes == null) {
                mDes = new Des("DES_KEY_PLACEHOLDER");
            }
            // The same DES-encrypted MD5 hash fills both password arguments, because the two
            // inputs were already confirmed equal; the account is sent without encryption here,
            // unlike in the login calls.
            mSProxy.Method("register_ToSetPw", account, mDes.encrypt(MD5Utils.encryption(passWord)), mDes.encrypt(MD5Utils.encryption(passWord)), mCode, "YUNCHE");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Screen for changing the account password, with an optional mode for replacing an initial
 * password. confirm checks the three fields locally and then sends "EditPassword" through mSProxy
 * with the user's phone number and the old and new passwords. The checks are: old and new fields
 * filled, confirmation equal to the new password, at least 6 characters after trimming, and at
 * least one digit and one Latin letter. The reply comes back on onEventMainThread; on success the
 * password is saved to SharedPre, and the screen either opens MainActivity in initial-password
 * mode or just finishes. Initial-password mode is chosen in initNavigationBar from the intent
 * extra "keyword", and it removes the back button and swipe-back.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.device_mine_info_code)
public class DeviceMineModifyPwd extends BaseActivity {
    /**
     * Intent value marking that the initial password must be changed
     **/
    private final String KEYWORD = "initial_password";
    /**
     * Used with Matcher.find, so one match anywhere in the text is enough; "abc123" satisfies both
     * patterns.
     */
    private final String NUMBERREGEX = "\\d";
    private final String CHARACTERRREGEX = "[A-Za-z]";

    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;
    @ViewInject(R.id.mine_tel_text)
    TextView tvComit;
    @ViewInject(R.id.mine_command_text)
    TextView tvCommand;
    @ViewInject(R.id.mine_oldpwd_tv)
    ContainsEmojiEditText mOldpwd;
    @ViewInject(R.id.mine_newpwd_tv)
    ContainsEmojiEditText mNewpwd;
    @ViewInject(R.id.mine_confirmpwd_tv)
    ContainsEmojiEditText mConfirmpwd;
    @ViewInject(R.id.bt_confirm)
    Button mButtonConfirm;
    @ViewInject(R.id.password_set_error)
    TextView mError;

    /**
     * Raw value of the "keyword" extra; it stays null when the intent has no extras.
     */
    private String initialPassword;
    private SharedPre mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOldpwd.setFilteringChinese(true);
        mNewpwd.setFilteringChinese(true);
        mConfirmpwd.setFilteringChinese(true);
        mSp = SharedPre.getInstance(this);
        // Registered before any request can be sent, because the EditPassword result arrives only
        // as an event.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        tvAccount.setText(mLanguageUtil.getString("common_old_pwd"));
        mOldpwd.setHint(mLanguageUtil.getString("common_input_opwd"));
        tvCommand.setText(mLanguageUtil.getString("common_new_pwd"));
        mNewpwd.setHint(mLanguageUtil.getString("common_input_npwd"));
        tvComit.setText(mLanguageUtil.getString("common_confirm_pwd"));
        mConfirmpwd.setHint(mLanguageUtil.getString("common_input_apwd"));
        // The error line first shows the password-rule hint; confirm clears it on each press.
        mError.setText(mLanguageUtil.getString("set_no_too_simple_password"));
        mButtonConfirm.setText(mLanguageUtil.getString("common_ok"));
    }

    private void getIntentDate() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            initialPassword = bundle.getString("keyword");
        }
    }

    @Override
    public void initNavigationBar() {
        // The intent is read here and not in onCreate, and initialPassword must be set before
        // isinitialPassword is called here or in onEventMainThread.
        getIntentDate();
        if (isinitialPassword()) {
            // Changing the initial password is mandatory: no way back
            getNavigation().setNavTitle(mLanguageUtil.getString("modify_primary_pwd"));
            getNavigation().hiddenLeftView(true);
            setSwipeBackEnable(false);
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("common_modify_pwd"));
            setSwipeBackEnable(true);
        }
        getNavigation().setShowBackButton(false);
    }

    public void onEventMainThread(EventBusModel model) {
        // The progress dialog is closed for every incoming event.
        this.closeProgressDialog();
        if (model.flag.equals(C.message
                .getSuccessFlag("EditPassword"))) {
            if (model.getData().code == 0) {
                this.showToast(mLanguageUtil.getString("revise_success_hint"));
                if (isinitialPassword()) {
                    // Saves the trimmed confirmation text, which confirm required to equal the new
                    // password field.
                    mSp.saveUserPswd(mConfirmpwd.getText().toString().trim());
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    mSp.saveUserPswd(mConfirmpwd.getText().toString().trim());
                    finish();
                }
            } else {
                // A non-zero code is turned into a message by RetCode and shown in the inline
                // error line.
                mError.setText(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message
                .getFailureFlag("EditPassword"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
    }

    /**
     * The checks run in order, and the first one that fails sets a single message and returns. For
     * example, "abcdef" passes the length check but fails the digit check and shows
     * too_simple_password, while "ab1" fails on length.
     */
    public void confirm(View view) {
        boolean empty = Functions.isEmptys(mOldpwd.getText().toString(), mNewpwd.getText().toString());
        boolean equals = Functions.isEquals(mConfirmpwd.getText().toString(), mNewpwd.getText().toString());
        mError.setText("");
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
        // The shake animation plays on every press, even when all checks pass.
        mError.startAnimation(shake);
        if (empty) {
            mError.setText(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        }
        if (!equals) {
            mError.setText(mLanguageUtil.getString("user_password_not_equ"));
            return;
        }
        // Length is measured on the trimmed confirmation text, so "  ab1  " counts as 3
        // characters.
        if (mConfirmpwd.getText().toString().trim().length() < 6) {
            mError.setText(mLanguageUtil.getString("common_password_length_hint"));
            return;
        }
        if (!checkPassword(mConfirmpwd.getText().toString().trim())) {
            mError.setText(mLanguageUtil.getString("too_simple_password"));
            return;
        }

        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // A logged-in user is required for userTel, and the old and new passwords are sent
        // untrimmed.
        mSProxy.Method("EditPassword", GlobalData.getUser().userTel, mOldpwd.getText()
                .toString(), mNewpwd.getText().toString());
    }

    /**
     * Compiles the pattern on each call; find returns true if any part of the input matches.
     */
    private boolean matchPassword(String input, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(input);
        return matcher.find();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isinitialPassword() {
        // Null-safe: it is true only when the extra is exactly "initial_password".
        return (null != initialPassword && initialPassword.equals(KEYWORD)) ? true : false;
    }

    /**
     * Builds a modal alert in which the positive button only dismisses, and the negative button
     * dismisses and finishes the activity.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setMessage("\u5c0a\u656c\u7684\u5ba2\u6237,\u7531\u4e8e\u60a8\u7684\u8d26\u6237\u5bc6\u7801\u8bbe\u7f6e\u8fc7\u4e8e\u7b80\u5355,\u5b58\u5728\u6781\u5927\u7684\u8d26\u6237\u5b89\u5168\u95ee\u9898\u3002\u4e3a\u4fdd\u969c\u60a8\u7684\u8d26\u6237\u5b89\u5168,\u8bf7\u53ca\u65f6\u4fee\u6539\u5bc6\u7801!\u9009\u62e9\u786e\u8ba4\u952e\u7ee7\u7eed\u4fee\u6539\u5bc6\u7801,\u9009\u62e9\u53d6\u6d88\u5c06\u9000\u51fa\u5e94\u7528\u3002");
        builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Because the dialog cannot be cancelled, the back key and outside taps do not close it,
        // so one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.show();
    }

    // A password must contain at least one digit and one letter
    private boolean checkPassword(String text) {
        return matchPassword(text, NUMBERREGEX) && matchPassword(text, CHARACTERRREGEX);
    }
}

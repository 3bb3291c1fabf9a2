/*
 * Feedback screen where the user ticks one or more of eight category boxes, types a message and
 * optional contact name and phone, then submits. confirm validates the input, encodes the ticked
 * boxes as their list positions, shows a progress dialog and sends an "AddSuggestion" request
 * through mSProxy. The reply comes back as an EventBusModel to onEventMainThread, which closes the
 * dialog and either shows a toast and finishes or shows an error. The activity is registered on
 * the default EventBus from onCreate to onDestroy so that it receives those replies.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.user_opinion_activity)
public class OpinionActivity extends BaseActivity {

    @ViewInject(R.id.bt_submit)
    Button buSubmit;

    @ViewInject(R.id.user_option_content)
    EditText mContent;

    @ViewInject(R.id.user_option_contacts)
    EditText mContacts;

    @ViewInject(R.id.user_option_phone)
    EditText mPhone;

    // 轨迹
    @ViewInject(R.id.user_opinion_list_item_track)
    CheckBox mCheckBox0;

    // 实 时
    @ViewInject(R.id.user_opinion_list_item_in)
    CheckBox mCheckBox1;

    // 指 令
    @ViewInject(R.id.user_opinion_list_item_command)
    CheckBox mCheckBox2;

    // 围 栏
    @ViewInject(R.id.user_opinion_list_item_1)
    CheckBox mCheckBox3;

    // 报警
    @ViewInject(R.id.device_list_item_2)
    CheckBox mCheckBox4;

    // 常见问题
    @ViewInject(R.id.user_opinion_list_item_3)
    CheckBox mCheckBox5;

    // 功能建议
    @ViewInject(R.id.user_opinion_list_item_4)
    CheckBox mCheckBox6;

    //其 他
    @ViewInject(R.id.device_list_item_5)
    CheckBox mCheckBox7;

    @ViewInject(R.id.account_name)
    TextView tvAccountName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhoneNumber;


    /**
     * The order of the boxes in this list sets the category numbers sent to the server: mCheckBox0
     * is 0 and mCheckBox7 is 7.
     */
    private ArrayList<CheckBox> mCheckBoxes;
    /**
     * Rebuilt on every submit, so indices from an earlier attempt are never carried over.
     */
    private StringBuffer mString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets replies to requests sent from confirm reach onEventMainThread; it
        // is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // Every visible label comes from mLanguageUtil by key, so the screen text follows the
        // app's chosen language rather than the layout.
        tvPhoneNumber.setText(mLanguageUtil.getString("my_app_phone"));
        tvAccountName.setText(mLanguageUtil.getString("my_app_pepole"));
        mContent.setHint(mLanguageUtil.getString("my_app_feedback"));
        mCheckBox0.setText(mLanguageUtil.getString("common_track_text"));
        mCheckBox1.setText(mLanguageUtil.getString("common_trace_text"));
        mCheckBox2.setText(mLanguageUtil.getString("common_command_text"));
        mCheckBox3.setText(mLanguageUtil.getString("common_fence_text"));
        mCheckBox4.setText(mLanguageUtil.getString("common_alarm_text"));
        mCheckBox5.setText(mLanguageUtil.getString("common_my_question_text"));
        mCheckBox6.setText(mLanguageUtil.getString("common_func_text"));
        mCheckBox7.setText(mLanguageUtil.getString("common_other_text"));
        buSubmit.setText(mLanguageUtil.getString("common_commit_text"));

        // Filled after the labels are set; confirm relies on this fixed order of eight entries.
        mCheckBoxes = new ArrayList<>();
        mCheckBoxes.add(mCheckBox0);
        mCheckBoxes.add(mCheckBox1);
        mCheckBoxes.add(mCheckBox2);
        mCheckBoxes.add(mCheckBox3);
        mCheckBoxes.add(mCheckBox4);
        mCheckBoxes.add(mCheckBox5);
        mCheckBoxes.add(mCheckBox6);
        mCheckBoxes.add(mCheckBox7);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_opinion_feedback_text"));
    }


    /**
     * 接收EventBus传送过来的提交反馈结果
     *
     * @param event 封装的用户请求过来之后的response
     */
    public void onEventMainThread(EventBusModel event) {

        // The dialog is closed for every event delivered here, even ones with unrelated flags.
        closeProgressDialog();

        // 提交反馈成功返回
        if (event.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {
            final PackageModel model = event.getData();
            // A model code of 0 means the suggestion was stored; any other code is turned into a
            // message by RetCode from the event's code.
            if (model.code == 0) {
                showToast(mLanguageUtil.getString("opinion_fed_back_success"));
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("AddSuggestion"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    /**
     * 确认提交
     */
    public void confirm(View view) {
        // At least one category must be ticked; this also guarantees that mString is non-empty
        // when the trailing comma is cut later.
        boolean isSelect = false;
        for (CheckBox box : mCheckBoxes) {
            if (box.isChecked()) {
                isSelect = true;
                break;
            }
        }

        if (!isSelect) {
            showToast(mLanguageUtil.getString("opinion_not_less_one"));
            return;
        }

        // Only whitespace counts as empty, but the untrimmed text is what gets sent.
        if (mContent.getText().toString().trim().equals("")) {
            showToast(mLanguageUtil.getString("opinion_input_please"));
            return;
        }

        mString = new StringBuffer();
        // Each ticked position is appended with a comma. For example, with boxes 0 and 3 ticked
        // this gives "0,3,".
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                mString.append(i + ",");
            }
        }

        // Drops the final comma, so "0,3," becomes "0,3".
        String strSuggestType = mString.substring(0, mString.length() - 1);
        String strAnswerContext = mContent.getText().toString();
        String contacts = mContacts.getText().toString();
        String phone = mPhone.getText().toString();
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // The arguments are passed as type, content, phone, then contacts, with phone ahead of the
        // contact name.
        mSProxy.Method("AddSuggestion", strSuggestType, strAnswerContext, phone, contacts);
    }

    @Override
    protected void onDestroy() {
        // 取消注册
        super.onDestroy();
        // Unregistering stops events from being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

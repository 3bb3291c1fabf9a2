/*
 * Edits one field of the user profile: the nickname, phone or email, chosen by the "modify" intent
 * extra (0, 1 or 2). initview fills the title, hint, length cap and current value for that mode.
 * comfirm validates the input and sends "EditSystemUserInfo" through mSProxy along with the other
 * profile fields, so the fields that are not being edited are resent from mineInfo and GlobalData.
 * The reply arrives over EventBus in onEventMainThread, which closes the progress dialog, stores
 * the new value locally on success and finishes. The activity registers in onCreate and
 * unregisters in onDestroy, so replies are only handled while it exists.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.yunche.entity.MineInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_mine_info_modify)
public class MineInfoModifyActivity extends BaseActivity {

	@ViewInject(R.id.mine_account_text)
	private TextView mAccountTitle;
	@ViewInject(R.id.mine_account_content_text)
	private ContainsEmojiEditText mAccountContent;
	@ViewInject(R.id.mine_account_text)
	TextView tvAccount;
	@ViewInject(R.id.bt_confirm)
	Button btConfirm;

	/**
	 * Mode read from the "modify" extra, 0 when absent; a value outside 0 to 2 matches no case, so
	 * no title, hint or value is set.
	 */
	private int mModify;
	private String mTitle;

	private final String USERNAME_TYPE = "[\\u4e00-\\u9fa5\\w@\\u0020]*";

	private final String PHONE_TYPE = "0123456789";

	private final String EMAIL_TYPE = "[\\w.+-]+@[a-zA-Z\\d-]+(\\.[a-zA-Z\\d-]+)*\\.[a-zA-Z]+";
	private MineInfo mineInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mModify = getIntent().getIntExtra("modify", 0);
		// Every mode needs it non-null when confirming: the profile is sent with each change.
		mineInfo = (MineInfo) getIntent().getSerializableExtra("mineInfo");
		// initview must run before initNavigationBar because it sets mTitle, which becomes the
		// navigation title.
		initview();
		initNavigationBar();
	}

	private void initview() {
		btConfirm.setText(mLanguageUtil.getString("common_ok"));
		tvAccount.setText(mLanguageUtil.getString("common_account"));
		switch (mModify) {
		case 0:
			mTitle = getString(R.string.UpdateNickname);
			mAccountTitle.setText(R.string.nickname);
			mAccountContent.setHint(getString(R.string.input_nick_name_hint));
			// The 15-character cap lines up with the 1 to 15 trimmed-length check in comfirm.
			mAccountContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
			mAccountContent.setText(mineInfo.getUserName());
			break;
		case 1:
			mTitle = mLanguageUtil.getString("common_clientphone_text");
			mAccountTitle.setText(mLanguageUtil.getString("common_phone_text"));
			mAccountContent.setHint(mLanguageUtil.getString("please_enter_phone"));
			mAccountContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			mAccountContent.setText(GlobalData.getUser().userTel);
			break;
		case 2:
			mTitle = mLanguageUtil.getString("common_clientemail_text");
			mAccountTitle.setText(mLanguageUtil.getString("common_email_text"));
			mAccountContent.setHint(mLanguageUtil.getString("please_enter_email"));
			mAccountContent.setText(GlobalData.getUser().email);
			mAccountContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			break;
		}
		// Places the cursor after the prefilled value so typing appends to it.
		if (!mAccountContent.getText().toString().isEmpty()) {
			mAccountContent.setSelection(mAccountContent.getText().length());
		}
	}

	public void onEventMainThread(EventBusModel model) {
		// Success and failure flags are derived from the same method name that comfirm sends,
		// which ties this handler to that request.
		if (model.flag.equals(C.message.getSuccessFlag("EditSystemUserInfo"))) {
			closeProgressDialog();
			// Code 0 means the server accepted the change; any other code only shows the server
			// message and leaves the page open for another try.
			if (model.getCode() == 0) {
				showToast(mLanguageUtil.getString("revise_success_hint"));
				switch (mModify) {
					case 0:
						// Saves the trimmed nickname, matching the value that passed validation.
						SharedPre.getInstance(this).saveUserName(mAccountContent.getText().toString().trim());
						showToast(model.getData().msg);
						finish();
						break;
					case 1:
						// Updating the cached user matters because the email edit sends
						// GlobalData's userTel, and the phone edit sends its email.
						GlobalData.getUser().userTel = mAccountContent.getText().toString();
						break;
					case 2:
						GlobalData.getUser().email = mAccountContent.getText().toString();
						break;
				}
				this.finish();
			} else
				showToast(model.getData().msg);

		} else if (model.flag.equals(C.message.getFailureFlag("EditSystemUserInfo"))) {
			closeProgressDialog();
			// A transport failure has no server message, so the text is looked up from the error
			// code.
			showToast(RetCode.getCodeMsg(this, model.getCode()));
		}
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mTitle);
	}

	public void comfirm(View v) {
		String content = mAccountContent	.getText().toString().trim();
		switch (mModify) {
			case 0:
				// Rejects empty or over-long trimmed text: "   " trims to length 0 and gets the
				// hint toast, while "  Ann " trims to 3 and is sent.
				if (!(content.length() < 1 || content.length() > 15)) {
					showProgressDialog(mLanguageUtil.getString("common_sending_request"));
					mSProxy.Method("EditSystemUserInfo", mAccountContent.getText().toString(), mineInfo.getSex(),
							mineInfo.getBirthDay(), mineInfo.getHeadImage());
					break;
				}else{
					showToast(getString(R.string.input_nick_name_hint));
				}
				break;
			case 1:
				// The progress dialog opens only when a request is actually sent, and
				// onEventMainThread closes it.
				showProgressDialog(mLanguageUtil.getString("common_sending_request"));
				// Phone is sent unchecked apart from trimming; the profile and email are sent as they
				// are so only the phone changes.
				mSProxy.Method("EditSystemUserInfo", mineInfo.getUserName(), mineInfo.getSex(), mineInfo.getBirthDay(),
						mineInfo.getHeadImage(), content, GlobalData.getUser().email);
				break;
			case 2:
				// An invalid address only shows a toast, and no request or dialog is started.
				if (content.matches(EMAIL_TYPE)) {
					showProgressDialog(mLanguageUtil.getString("common_sending_request"));
					mSProxy.Method("EditSystemUserInfo", mineInfo.getUserName(), mineInfo.getSex(), mineInfo.getBirthDay(),
							mineInfo.getHeadImage(), GlobalData.getUser().userTel, content);
					break;
				}
				showToast(mLanguageUtil.getString("please_enter_right_email"));
				break;
			default:
				closeProgressDialog();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

/*
 * A single-field input screen that returns the typed text to the screen that opened it. The "code"
 * extra selects the hint and the input filters for a real name, phone number, ID number, licence
 * plate or policy number. Confirming returns the text under "name", with that same code as the
 * result code, and cancelling finishes with no result set. The activity registers with EventBus
 * for its lifetime.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.FilterUtils;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_more_info_modify)
public class MoreInfoModifyActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tvSure)
	TextView tvSure;
	@ViewInject(R.id.etInput)
	ContainsEmojiEditText etInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initNavigationBar();
		// Defaults to 0; any code outside the listed ones gets an empty hint and no filters.
		int code = getIntent().getIntExtra("code", 0);
		String hint = "";
		if (code == 1002) {
			hint = getString(R.string.real_name_hint);
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		} else if (code == 1003) {
			hint = getString(R.string.phone_number_hint);
			// Every filter in the array applies to each edit, so the cap of 11 and
			// FilterUtils.numFilter both constrain the input.
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), FilterUtils.numFilter});
		} else if (code == 1004) {
			hint = getString(R.string.id_number_hint);
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), FilterUtils.numAlpFilter});
		} else if (code == 1006) {
			hint = getString(R.string.license_plate_number);
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		} else if (code == 1007) {
			hint = getString(R.string.PolicyNo);
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), FilterUtils.numAlpFilter});
		}
		etInput.setHint(hint);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@OnClick({R.id.tvSure, R.id.tvCansel})
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvSure) {
			// Only text that is exactly empty is rejected; the input is not trimmed, so whitespace
			// alone still passes.
			if (etInput.getText().toString().equals("")) {
				showToast(R.string.required_field_hint);
			} else {
				Intent intent = new Intent();
				intent.putExtra("name", "" + etInput.getText().toString());
				// The request code is echoed as the result code, which lets the caller tell which
				// field came back; cancelling leaves the Android default result of
				// RESULT_CANCELED.
				setResult(getIntent().getIntExtra("code", 0), intent);
				finish();
			}
		} else if (v.getId() == R.id.tvCansel) {
			finish();
		}
	}

	@Override
	public void initNavigationBar() {
	}

	public void onEventMainThread(final EventBusModel model) {

	}
}

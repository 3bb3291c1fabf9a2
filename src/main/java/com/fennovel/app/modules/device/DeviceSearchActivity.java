/*
 * Lets the user search devices by text and keeps up to ten recent queries in a per-user file in
 * the app cache. onResume reads that file with Java object serialization and shows the history
 * list. search adds a new query, drops the oldest past ten, writes the list back and opens
 * DeviceSearchResultActivity with the query as KeyWord. Tapping a history row repeats that query,
 * and the footer row deletes the file and empties the list.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HistroyAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@ContentView(R.layout.device_search_activity)
public class DeviceSearchActivity extends BaseActivity {
//搜索界面2

	private EditText mEditText;
	private ListView mListView;
	private HistroyAdapter mAdapter;
	private  View mFooterView ;

	private ArrayList<String> mList = new ArrayList<String>();
	private File mHistoryFile ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addListActivitys(this);

		initView();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.device_search_listview);
		mEditText = (EditText) findViewById(R.id.common_search_text);
		mEditText.setHint("请输入IMEI号后5位或设备名称");
		// One history file per user ID, stored in the app cache directory.
		mHistoryFile = new File(getCacheDir(), SharedPre.getInstance(MainApplication.getInstance()).getUserID());
		mAdapter = new HistroyAdapter(this);
		mListView.setAdapter(mAdapter);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a search; returning false leaves the
				// action unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(mEditText.getText().toString().trim());
				}
				return false;
			}
		});
		mFooterView = View.inflate(this, R.layout.clean_history_tv, null);
		TextView mTextView = (TextView) mFooterView.findViewById(R.id.tv_clear_history);
		mTextView.setText(mLanguageUtil.getString("clean_history_recorder"));
		mListView.addFooterView(mFooterView);
		mListView.setFooterDividersEnabled(false);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearHistory();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows are indexed from the end of mList, so position 0 maps to the most recently
				// added entry; with three entries it reads index 2.
				search(mList.get(mList.size() - 1 - position));

			}
		});
	}

	@OnClick({ R.id.common_search_back, R.id.common_search_button, R.id.common_delete_icon })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.common_search_back:
			this.finish();
			break;
		case R.id.common_search_button:
			search(mEditText.getText().toString());
			break;
		case R.id.common_delete_icon:
			mEditText.setText("");
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A missing or unreadable file makes readObj return null, which hides the clear-history
		// footer.
		if (readObj(mHistoryFile) != null) {
			mList = (ArrayList<String>) readObj(mHistoryFile);
			if (mList.size() > 0)
				mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}

		mAdapter.setData(mList);
	}

	// 参数为搜索内容
	public void search(String mSearchdata) {

		KeyBoardUtils.closeKeybord(mEditText, this);
		mSearchdata = mSearchdata.toString().trim();
		if (mSearchdata.length() == 0) {
			showToast(mLanguageUtil.getString("please_enter_search_content"));//请输入查询内容
			return;
		}
		// A query already in the list is not added again and keeps its place.
		boolean hasData = false;
		for (String string : mList) {
			if (mSearchdata.equals(string)) {
				hasData = true;
			}
		}
		if (!hasData) {
			mList.add(mSearchdata);
		}
		// At most one entry is added per call, so removing index 0 once keeps the list at ten by
		// dropping the oldest query.
		if (mList.size() > 10) {
			mList.remove(0);
		}
		writeObj(mList, mHistoryFile);
		Bundle mBundle = new Bundle();
		mBundle.putString("KeyWord", mSearchdata);
		this.startActivity(DeviceSearchResultActivity.class, mBundle);
	}

	/**
	 * Returns the deserialized ArrayList, or null when the file is missing, unreadable or holds
	 * another type; errors are only printed.
	 */
	public ArrayList readObj(File mHistoryFile) {
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(mHistoryFile));
			Object stateAqi = in.readObject();
			if (stateAqi instanceof ArrayList)
				return (ArrayList) stateAqi;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Overwrites the whole file with the serialized list; on an IOException the error is printed
	 * and the history stays unsaved.
	 */
	public void writeObj(ArrayList list, File mHistoryFile) {
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(new FileOutputStream(mHistoryFile));
			out.writeObject(list);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initNavigationBar() {
	}

	/**
	 * Deletes the file, empties the in-memory list and gives the adapter a new empty list, so the
	 * next onResume also finds no history.
	 */
	public void clearHistory() {

		if (mHistoryFile.exists()) {
			mHistoryFile.delete();
		}
		mList.clear();
		mFooterView.setVisibility(View.GONE);
		mAdapter.setData(new ArrayList<String>());
		showToast(mLanguageUtil.getString("clean_history_succ"));// 清除成功！
	}
}

package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.RecordCommandEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;
import com.fennovel.app.modules.device.adapter.SelectRecordTimeAdapter;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.TObserver;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.app.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.app.views.wheelview.views.WheelView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_device_record)
public class DeviceRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		PageHelper.onPageHelperListener, ShareHelper.ShareConfirmListener, ShareHelper.SharePlatformActionListener {
	@ViewInject(R.id.device_record_control_bar)
	private View controlBar;
	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;
	@ViewInject(R.id.common_listview)
	private PullToRefreshListView mRefreshListView;
	@ViewInject(R.id.bt_send)
	private Button send;
	@ViewInject(R.id.tv_clear)
	TextView textClear;
	@ViewInject(R.id.tv_delete)
	TextView textDelete;
	@ViewInject(R.id.tv_cancel)
	TextView tvCancel;
	
	private String TURN_ON_LONG_RECORD;
	private String TURN_OFF_LONG_RECORD;

	private DeviceRecordAdapter mAdapter;
	private String mImei;
	private String mMcType;
	private List<MessageEntity> mTotalMessage, mTotalDB, mTotalWeb,
			mTotalWebLast;
	private AlertDialog mAlertDialog;
	// 当前选择的录音时长索引
	private int mCurrentIndex;
	private String mIsSetTime;
	private SelectRecordTimeAdapter mTimeAdapter;
	private PopupWindow mPopupWindow;
	private String[] mTimeValues;
	private String mRecordTimesName;
	private String mRecordTimesValue;
	private ArrayList<String> mSelectTimes;
	private PageHelper mPageHelper;
	private LoadSource mLoadSource;
	private boolean mIsSendSound = false;
	private String mLongRecordFlag;
	private int currentPlaying = -1;
	private int maxSize = 24, minSize = 18;
	private String mCurrentText = DEF_TIMES;
	private MediaPlayer mediaPlayer;
	private static final String DEF_TIMES = "30秒";
	private DeviceRecordAdapter.ViewHoder mViewHoder;
	private String mFilePath = "", mFileName = "", mPath = "";
	private int mPosition;
	private boolean mIsNeedShowLast = false;
	private ShareHelper mShareHelper;
	private boolean isOpenSwitch = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				mViewHoder.getLoadSound().setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.device_record_voice_anim);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mViewHoder.getVoice().setCompoundDrawables(drawable, null,
						null, null);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TURN_ON_LONG_RECORD = getString(R.string.turn_on_long_record_flag);
		TURN_OFF_LONG_RECORD = getString(R.string.turn_off_long_record_flag);
		mShareHelper = new ShareHelper(this);
		mShareHelper.init();
		mImei = (String) getIntent().getExtras().get("imei");
		mMcType = (String) getIntent().getExtras().get("mctype");
		mIsSetTime = (String) getIntent().getExtras().get("isSetTime");
		mLongRecordFlag = getIntent().getStringExtra("longRecordValue");
		EventBus.getDefault().register(this);
		mTotalMessage = new ArrayList<MessageEntity>();
		mTotalDB = new ArrayList<MessageEntity>();
		mTotalWeb = new ArrayList<MessageEntity>();
		mTotalWebLast = new ArrayList<MessageEntity>();
		initView();
		mRefreshListView.setRefreshing();
		mPageHelper.reset();
		mPageHelper.nextPage();

		getImeRecoredTimeConfig();
	}

	private void getImeRecoredTimeConfig() {
		mSProxy.Method("GetImeRecoredTimeConfig", mImei);
	}

	private void initView() {
		send.setText(getString(R.string.send_record_command));
		tvCancel.setText(getString(R.string.common_cancel_text));
		textDelete.setText(getString(R.string.common_delete));
		textClear.setText(getString(R.string.common_emptied_text));
		mPageHelper = new PageHelper();
		mPageHelper.setOnPageHelperListener(this);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setBackgroundColor(getResources().getColor(
				R.color.common_white));
		mAdapter = new DeviceRecordAdapter(this, null);
		mRefreshListView.setAdapter(mAdapter);
		mShareHelper.setShareConfirmListener(this);
		mShareHelper.setSharePlatformActionListener(this);
		send.setVisibility(View.GONE);
	}

	@Override
	@SuppressLint("NewApi")
	public void initNavigationBar() {
		getNavigation().setNavTitle(getString(R.string.common_redio));
		getNavigation().setShowBackButton(false);
		getNavigation().setShowRightImage(true);
		getNavigation().getRightIv()
				.setBackgroundResource(R.drawable.delete_record_item_icon);
		getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTotalMessage.size() == 0) {
					showToast(getString(R.string.no_data_to_delete));
					return;
				}
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					mediaPlayer.seekTo(0);
					mediaPlayer.release();
					mediaPlayer = null;
					stopAnim();
				}
				getNavigation().setShowRightImage(false);
				getNavigation().getRightButton()
						.setText(getString(R.string.common_all_text));
				getNavigation().getRightButton().setBackgroundResource(0);
				mAdapter.setSelectStatus(true);
				mAdapter.notifyDataSetChanged();
				controlBar.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			}
		});
	}

	public void delete(View v) {
		boolean flag = false;
		for (int i = 0; i < mTotalMessage.size(); i++) {
			flag = mTotalMessage.get(i).isChecked();
			if (flag) {
				break;
			}
		}
		if (flag) {
			mAlertDialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.is_sure_delete))
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAlertDialog.dismiss();
									StringBuffer sbKey = new StringBuffer();

									List<MessageEntity> deleteData = new ArrayList<MessageEntity>();
									for (int i = mTotalMessage.size() - 1; i > -1; i--) {
										if (mTotalMessage.get(i).isChecked()) {
											if (mTotalMessage.get(i).getStype() == 0) {
												sbKey.append(mTotalMessage.get(i)
														.getKey() + ",");
											} else {
												deleteData.add(mTotalMessage
														.get(i));
											}
										}
									}
									if (sbKey.length() == 0) {
										if (deleteData.size() != 0) {
											for (MessageEntity mm : deleteData) {
												MessageCenterDao.getInstance(DeviceRecordActivity.this).delete(GlobalData.getUser().loginUser, mImei, mm.getStype(), mm.getTimestamps());
											}

											mTotalMessage
													.removeAll(deleteData);
											mAdapter.setData(mTotalMessage);
											cancle(null);
										}
									} else {
										// 等待删除数据成功的消息在移除。
										mLoadingView.setVisibility(View.VISIBLE);
										mLoadingView.showLoadingView();
										sbKey = sbKey.delete(
												sbKey.length() - 1,
												sbKey.length());
										mSProxy.Method("DeleteRecord",
												sbKey.toString());
									}
								}
							})
					.setNegativeButton(getString(R.string.common_cancel_text),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mAlertDialog.dismiss();
								}
							}).show();
		} else {
			showToast(getString(R.string.common_filtrate_selecte_hint));
		}
	}
	public void deleteMethod()
	{
		List<MessageEntity> deleteData = new ArrayList<MessageEntity>();
		for (int i = mTotalMessage.size() - 1; i > -1; i--) {
			if (mTotalMessage.get(i).isChecked() || mIsClear) {
				Log.e("yzy", "删除了数据库中的数据: -----------");
				MessageCenterDao
						.getInstance(DeviceRecordActivity.this)
						.delete(GlobalData
									.getUser().loginUser,
								mImei,
								mTotalMessage.get(i).getStype(),
								mTotalMessage.get(i)
										.getTimestamps());
				deleteData
						.add(mTotalMessage
								.get(i));
				if (mTotalMessage.get(i).getStype() == 0) {
					String path = Environment
							.getExternalStorageDirectory()
							+ C.FILE_PATH
							+ mTotalMessage.get(i)
							.getFname();
					File file = new File(
							path);
					if (isInRecordDir(file)) {
						file.delete();
					}
				}
			}
		}
		mTotalMessage
				.removeAll(deleteData);
		mIsClear = false;
		mAdapter.setData(mTotalMessage);
		cancle(null);
	}
	private boolean mIsClear = false;
	public void clear(View v) {

		mAlertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.common_confirm_empty))
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mIsClear = true;
								mAlertDialog.dismiss();
								mLoadingView.setVisibility(View.VISIBLE);
								mLoadingView.showLoadingView();
								mSProxy.Method("ClearRecord", mImei);
							}
						})
				.setNegativeButton(getString(R.string.common_cancel_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mAlertDialog.dismiss();
							}
						}).show();
	}

	public void cancle(View v) {
		for (int i = 0; i < mTotalMessage.size(); i++) {
			mTotalMessage.get(i).setChecked(false);
		}
		getNavigation().setShowRightImage(true);
		mAdapter.setSelectStatus(false);
		controlBar.setVisibility(View.GONE);
		send.setVisibility(View.VISIBLE);
		mAdapter.setData(mTotalMessage);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (refreshView.isHeaderShown()) {
			if (!mPageHelper.hasNextPage()) {
				showToast(getString(R.string.data_nomore));
				mRefreshListView.onRefreshComplete();
				return;
			} else {
				mPageHelper.nextPage();
			}
		} else if (refreshView.isFooterShown()) {
			if (mIsSendSound) {
				mRefreshListView.onRefreshComplete();
				return;
			} else {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					mediaPlayer.seekTo(0);
					mediaPlayer.release();
					mediaPlayer = null;
				}
				stopAnim();
				mPageHelper.reset();
				mPageHelper.nextPage();
			}
		}
	}

	@Override
	public void onNextPage(int index, int pageSize) {
		if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {

		} else {
			mSProxy.Method("GetDownloadWaypoint", GlobalData.getUser().id,
					mImei, "" + index, "" + pageSize);
		}

	}

	public void onEventMainThread(EventBusModel event) {
		if (event.type == 5
				&& event.flag
						.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
				&& event.caller
						.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
			if (((NotifiPushModel) event.data).imei.equals(mImei)) {
				// 页面已关闭则不处理该任务
				if (isFinishing()) {
					return;
				}
				if (mIsSendSound) {
					return;
				}
				mPageHelper.reset();
				mPageHelper.nextPage();
			}
		}
		if (event.flag
				.equals(C.message
						.getSuccessFlag("GetDownloadWaypoint"))) {
			PackageModel mPackageModel = event.getData();
			if (mPackageModel.code == 0) {
				if (mPackageModel.isNullRecord) {
					mTotalWeb = new ArrayList<MessageEntity>();
				} else {
					mTotalWeb = (List<MessageEntity>) mPackageModel.getData();
				}
				if (mTotalWeb.size() == 0 || mTotalWeb.size() < 10) {
					mTotalDB = MessageCenterDao.getInstance(this)
							.queryAllMessage(GlobalData.getUser().loginUser,
									mImei);
					if (mPageHelper.getCurPageIdx() != 1) {
						List<MessageEntity> meList = new ArrayList<MessageEntity>();
						for (MessageEntity me : mTotalMessage) {
							if (me.getStype() != 1) {
								meList.add(me);
							}
						}
						mTotalMessage = meList;
					}

				} else {
					SortClass mSortClass = new SortClass();
					Collections.sort(mTotalWeb, mSortClass);
					if (mPageHelper.getCurPageIdx() == 1) {
						mTotalDB = MessageCenterDao
								.getInstance(DeviceRecordActivity.this)
								.queryMessage(
										GlobalData.getUser().loginUser,
										mImei,
										mTotalWeb.get(0).getTimestamps(),
										(new Date()).getTime());
					} else {
						mTotalDB = MessageCenterDao
								.getInstance(DeviceRecordActivity.this)
								.queryMessage(
										GlobalData.getUser().loginUser,
										mImei,
										mTotalWeb.get(0).getTimestamps(),
										mTotalWebLast.size() == 0 ? mTotalWeb
												.get(mTotalWeb.size() - 1)
												.getTimestamps() : mTotalWebLast
												.get(0).getTimestamps());
					}
				}

				if (mTotalWeb != null || mTotalWeb.size() > 0) {
					mTotalWebLast = mTotalWeb;
				}
				if (mPageHelper.getCurPageIdx() == 1) {
					if (mTotalWeb.size() == 0 && mTotalDB.size() == 0) {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					} else {
						mTotalMessage.clear();
						mTotalMessage.addAll(mTotalWeb);
						mTotalMessage.addAll(mTotalDB);
						SortClass mSortClass = new SortClass();
						Collections.sort(mTotalMessage, mSortClass);
						mAdapter.setData(mTotalMessage);
						mLoadingView.setVisibility(View.GONE);
						mIsNeedShowLast = true;
					}
				} else {
					mIsNeedShowLast = false;
					mTotalMessage.addAll(mTotalWeb);
					mTotalMessage.addAll(mTotalDB);
					SortClass mSortClass = new SortClass();
					Collections.sort(mTotalMessage, mSortClass);
					mAdapter.setData(mTotalMessage);
				}
				mPageHelper.pageDone(mTotalWeb.size());
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(mPackageModel.msg);
			}
			mRefreshListView.onRefreshComplete();
			if (mPageHelper.getCurPageIdx() != 1) {
				mRefreshListView.setSelection(mTotalWeb.size() + 1);
			}
			if (mIsNeedShowLast) {
				mRefreshListView.setSelection(mAdapter.getCount() - 1);
			}
		}
		if (event.flag.equals(C.message
				.getSuccessFlag("send_Custom_Instruct"))) {
			mIsSendSound = false;
			PackageModel mPackageModel = event.getData();
			if (mPackageModel.code == 255) {
				Log.e("yzy", "onEventMainThread: " + (String) mPackageModel.getData());
				// 发送成功，更新这条数据的状态为发送成功
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setStatus(0);
				mDBEntity.setNotes(getString(R.string.record_send_successful));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			} else if (mPackageModel.code == 10009) {
				// 下发指令不在线
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setStatus(1);
				mDBEntity.setNotes(getString(R.string.record_sending_wait));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			} else {
				showToast(RetCode.getCodeMsg(this, mPackageModel.code));
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setStatus(1);
				mDBEntity.setNotes(getString(R.string.record_send_failed));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			}
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}

		if (event.flag.equals(C.message
				.getFailureFlag("GetDownloadWaypoint"))) {
			LogUtil.e("lun_Error", event.msg);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		}
		if (event.flag.equals(C.message
				.getFailureFlag("send_Custom_Instruct"))) {
			LogUtil.e("lun_Error", event.msg);
			mIsSendSound = false;
			// 发送失败，更新数据库，更新列表
			MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage.size() - 1);
			mDBEntity.setStatus(1);
			mDBEntity.setNotes(getString(R.string.record_send_failed));
			MessageCenterDao.getInstance(DeviceRecordActivity.this)
					.add(mDBEntity);
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}

		if (event.flag.equals(C.message
				.getSuccessFlag("GetImeRecoredTimeConfig"))) {
			PackageModel mPackageModel = event.getData();
			if (mPackageModel.code == 0) {
				if (mPackageModel.isNullRecord) {

				} else {
					RecordCommandEntity mCmdEntity = (RecordCommandEntity) mPackageModel
							.getData();
					mRecordTimesName = mCmdEntity.getRecordTimesName();
					mRecordTimesValue = mCmdEntity.getRecordTimesValue();
					mTimeValues = mRecordTimesValue.split(";");
					LogUtil.e("指令名称：" + mRecordTimesName);
					if (mRecordTimesName == null
							|| mRecordTimesName.equals("")) {
						// 如果没有获取到则直接不显示并且不可进行下一步操作
						send.setVisibility(View.GONE);
					} else {
						send.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (event.flag.equals(C.message
				.getSuccessFlag("DeleteRecord"))
				|| event.flag.equals(C.message
						.getSuccessFlag("ClearRecord"))) {
			PackageModel mPackageModel = event.getData();
			if (mPackageModel.code == 0) {// 删除成功,从界面中移除
				deleteMethod();
			}
			mLoadingView.setVisibility(View.GONE);
			showToast(RetCode.getCodeMsg(this, mPackageModel.code));
		}

		if (event.flag.equals(C.message
				.getFailureFlag("DeleteRecord"))
				|| event.flag.equals(C.message
						.getFailureFlag("ClearRecord"))) {
			mLoadingView.setVisibility(View.GONE);
			showToast(RetCode.getCodeMsg(this, event.getCode()));
		}

		// 下发长时录音指令回调
		if (event.flag.equals(C.message
				.getSuccessFlag("send_LongTime_RecordCommand"))) {
			mIsSendSound = false;
			PackageModel mPackageModel = event.getData();
			if (mPackageModel.code == 0) {
				// 发送成功，更新这条数据的状态为发送成功
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setTimestamps(System.currentTimeMillis()); // 时间修改
				mDBEntity.setStatus(0);
				mDBEntity.setNotes(getString(R.string.record_send_successful));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			} else if (mPackageModel.code == 10009) {
				// 下发指令不在线
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setStatus(1);
				mDBEntity.setNotes(getString(R.string.record_sending_wait));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			} else {
				showToast(RetCode.getCodeMsg(this, mPackageModel.code));
				MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage
						.size() - 1);
				mDBEntity.setStatus(1);
				mDBEntity.setNotes(getString(R.string.record_send_failed));
				MessageCenterDao.getInstance(this).add(mDBEntity);
			}
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}

		if (event.flag.equals(C.message
				.getFailureFlag("send_LongTime_RecordCommand"))) {
			mIsSendSound = false;
			MessageEntity mDBEntity = mTotalMessage.get(mTotalMessage.size() - 1);
			mDBEntity.setStatus(1);
			mDBEntity.setNotes(getString(R.string.record_send_failed));
			MessageCenterDao.getInstance(DeviceRecordActivity.this)
					.add(mDBEntity);
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发送语音指令
	 */
	private void sendSoundComment(String selectTime) {
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
		MessageEntity mDBEntity = new MessageEntity();
		mDBEntity.setUsername(GlobalData.getUser().loginUser);
		mDBEntity.setDevice(mImei);
		mDBEntity.setStype(1);
		mDBEntity.setTimestamps((new Date()).getTime());
		mDBEntity.setDuration(Integer.parseInt(selectTime));
		mDBEntity.setNotes(getString(R.string.record_command_sending_wait));
		mTotalMessage.add(mDBEntity);
		mAdapter.setData(mTotalMessage);
		mAdapter.notifyDataSetChanged();
		mRefreshListView.setSelection(mAdapter.getCount() - 1);

		mIsSendSound = true;
		Log.e("yzy", "onClick: " + mTimeValues[mCurrentIndex]);
		mSProxy.Method("send_Custom_Instruct", mImei,
				mTimeValues[mCurrentIndex]);
		log("yzy", "----------" + getSelectTime());
	}

	private void changeLongRecordFlag(String vFlagName) {
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
		MessageEntity mDBEntity = new MessageEntity();
		mDBEntity.setUsername(GlobalData.getUser().loginUser);
		mDBEntity.setDevice(mImei);
		mDBEntity.setStype(1);
		mDBEntity.setTimestamps((new Date()).getTime());
		mDBEntity.setDuration(30);
		mDBEntity.setNotes(getString(R.string.record_command_sending_wait));
		mTotalMessage.add(mDBEntity);
		mAdapter.setData(mTotalMessage);
		mAdapter.notifyDataSetChanged();
		mRefreshListView.setSelection(mAdapter.getCount() - 1);

		mIsSendSound = true;
		if (vFlagName.equalsIgnoreCase("ON")) {
			showPop();
		}
		Log.e("yzy", "onClick: " + mTimeValues[mCurrentIndex]);
		mSProxy.Method("send_Custom_Instruct", mImei,
				mTimeValues[mCurrentIndex]);
	}

	private void showPop() {
		View v = View.inflate(DeviceRecordActivity.this,
				R.layout.cxly_pop_layout, null);
		TextView topTv = (TextView)v.findViewById(R.id.top_tv);
		TextView middleTv = (TextView)v.findViewById(R.id.middle_tv);
		TextView bottomTv = (TextView)v.findViewById(R.id.bottom_tv);
		
		topTv.setText(getString(R.string.activity_record_hint));
		middleTv.setText(getString(R.string.activity_record_hint_long_record));
		bottomTv.setText(getString(R.string.common_text_OK));
		
		final PopupWindow popupWindow = new PopupWindow(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		v.findViewById(R.id.bottom_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(mNavigation, Gravity.CENTER, 0, 0);
	}

	private String getSelectTime() {
		String hasM = mCurrentText.substring(0, 2);
		try {
			int time = Integer.parseInt(hasM);
			return hasM;
		} catch (NumberFormatException e) {
			Log.e("yzy", "getSelectTime: " + e);
			return Integer.parseInt((mCurrentText.substring(0, 1))) * 60 + "";
		}

	}

	public void onFailClick(int vPosition) {
		mIsSendSound = true;
		// 如果是发送失败的。则点击后自动重启发送。而不是重新添加一个实体类
		MessageEntity mm = mTotalMessage.get(vPosition);
		mm.setStatus(-1);
		mm.setNotes(getString(R.string.record_command_sending_wait));
		mAdapter.setData(mTotalMessage);

		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("url", Constant.API_HOST + "/api?method=sendCustomInstruct&imei=" + mImei + "&instruct=" + mTimeValues[mCurrentIndex]); 
		LogUtil.e("====url===", Constant.API_HOST + "/api?method=sendCustomInstruct&imei=" + mImei + "&instruct=" + mTimeValues[mCurrentIndex]);
		request(mMap, mm);
	}

	private void request(Map<String, String> map, final MessageEntity vEntity) {
		ConnectServiceImpl.DynamicUrl(map, new TObserver(map) {

			@Override
			public void tNext(String pStr) {
				mIsSendSound = false;
				LogUtil.e(pStr);
				PackageModel mPackageModel = GsonUtil.getGson().fromJson(pStr,
						new TypeToken<PackageModel>() {
						}.getType());
				if (mPackageModel.code == 0) {
					// 发送成功，则修改数据可改变显示。并更新数据库（ps：每一次更改都必须write数据库）
					vEntity.setStatus(0);
					vEntity.setNotes(getString(R.string.record_send_successful));
					MessageCenterDao.getInstance(DeviceRecordActivity.this)
							.update(vEntity);
				} else if (mPackageModel.code == 10009) {
					// 下发指令不在线
					vEntity.setStatus(1);
					vEntity.setNotes(getString(R.string.record_sending_wait));
					MessageCenterDao.getInstance(DeviceRecordActivity.this)
							.update(vEntity);
				} else {
					DeviceRecordActivity.this.showToast(RetCode.getCodeMsg(MainApplication.getInstance(),
							mPackageModel.code));
					vEntity.setStatus(1);
					vEntity.setNotes(getString(R.string.record_send_failed));
				}
				mAdapter.setData(mTotalMessage);
			}

			@Override
			public void onError(Throwable error) {
				mIsSendSound = false;
				vEntity.setStatus(1);
				vEntity.setNotes(getString(R.string.record_send_failed));
				mAdapter.setData(mTotalMessage);
				mAdapter.notifyDataSetChanged();
				error.printStackTrace();
			}

			@Override
			public void reload(Map<String, String> pMap) {
				request(pMap, vEntity);
			}
		});
	}

	public void startAnim() {
		if (currentPlaying != -1) {
			mTotalMessage.get(currentPlaying).setPlaying(true);
			mTotalMessage.get(currentPlaying).isShowShareIcon = true;
			mAdapter.setData(mTotalMessage);
		}
	}

	public void stopAnim() {
		if (currentPlaying != -1) {
			try {
				mTotalMessage.get(currentPlaying).setPlaying(false);
				mTotalMessage.get(currentPlaying).isShowShareIcon = false;
			} catch (IndexOutOfBoundsException e) {
				for (MessageEntity mes : mTotalMessage) {
					mes.setPlaying(false);
					mes.isShowShareIcon = false;
				}
			}
			mAdapter.setData(mTotalMessage);
		}
	}

	public void onVoiceClick(DeviceRecordAdapter.ViewHoder holder, List<MessageEntity> list,
			int position) {
		startVideo(holder, list, position);
	}
	public void onShareIconClick(DeviceRecordAdapter.ViewHoder holder, List<MessageEntity> list,
			int position) {
		try {
			MessageEntity mMessageEntity = list.get(position);
			Des mDes = new Des("DES_KEY_PLACEHOLDER");
			String url = Constant.API_HOST
					+ "api/interface?ver=2&method=getFileResponseNew&fileInfo="
					+ mDes.encrypt(mMessageEntity.getId() + "");
			String title = getString(R.string.my_record);// "我的录音";
			String content = getString(R.string.point_me_my_record);// "点我听我的录音";
			if ("com.fennovel.tailing.qbhcgps".equals(getPackageName())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "点击查看我的录音");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(intent, "我的录音"));
			} else {
				mShareHelper.openShareWindow(url, title, content);
			}
		} catch (Exception mE) {
			mE.printStackTrace();
		}

		
	}
	/**
	 * 授权回调
	 */
	@Override
	public void onConfirmShare() {
	}

	/**
	 * 分享回调
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	@Override
	public void onSystemShare() {
	}

	private void startVideo(DeviceRecordAdapter.ViewHoder holder, List<MessageEntity> list,
			int position) {
		mViewHoder = holder;
		mFilePath = mTotalMessage.get(position).getDownloadRUL();
		mFileName = mTotalMessage.get(position).getFname();
		if (currentPlaying == position && null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				// 播放暂停
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				stopAnim();
			} else {
				// 播放开始
				startAnim();
				mediaPlayer.start();
			}
		} else {
			if (mLoadSource != null) {
				mLoadSource.stopDownloadAnim();
			}

			if (mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				mediaPlayer.release();
				mediaPlayer = null;
				stopAnim();
			}
			mViewHoder.getVoice().setCompoundDrawables(null, null, null, null);
			mViewHoder.getLoadSound().setVisibility(View.VISIBLE);

			mediaPlayer = new MediaPlayer();
			mLoadSource = new LoadSource(mViewHoder);
			new Thread(mLoadSource).start();
			currentPlaying = position;

		}
	}

	/**
	 * 恢复保存的数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mFileName = savedInstanceState.getString("filename");
		mFilePath = savedInstanceState.getString("filepath");
		mPosition = savedInstanceState.getInt("position");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("filename", mFileName);
		outState.putString("filepath", mFilePath);
		outState.putInt("position", mPosition);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Prepares the player on the main thread, unless a tap on another record or leaving the page
	 * has replaced or released it since its file was asked for.
	 */
	private void preSound(final MediaPlayer player) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (player == mediaPlayer && !isDestroyed()) {
					preSound();
				}
			}
		});
	}

	private void preSound() {
		try {
			mediaPlayer.setDataSource(mPath);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备完成
				mViewHoder.getLoadSound().setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				Drawable drawable = getResources().getDrawable(
						R.drawable.device_record_voice_anim);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mViewHoder.getVoice().setCompoundDrawables(drawable, null,
						null, null);
				playVoid();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp.getCurrentPosition() > 0) {
					stopAnim();
					if (!((MessageEntity) mAdapter
							.getItem(currentPlaying)).isPlayNext()) {
						return;
					}else {
						int i = currentPlaying;
						while (true) {
							if (++i >= mTotalMessage.size())
								break;
							if (!((MessageEntity) mAdapter
									.getItem(i)).hasPlayed()) {
								startVideo(
										((MessageEntity) mAdapter.getList().get(i))
												.getHolder(),
										mAdapter.getList(), i);
								break;
							}
						}
					}
				}
			}
		});
	}

	public void playVoid() {
		try {
			if (mediaPlayer.isPlaying()) {
				// 播放暂停
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				stopAnim();
			} else {
				// 播放开始
				startAnim();
				mediaPlayer.start();
			}
		} catch (Exception mE) {
			mE.printStackTrace();
		}
	}

	public void onCheckboxClick(CheckBox box, int position) {
		mTotalMessage.get(position).setChecked(box.isChecked());
		mAdapter.setData(mTotalMessage);
	}

	private static boolean isInRecordDir(File file) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ C.FILE_PATH);
			return file.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static File getFile(String path, String filepath) throws IOException {
		File fileDir = new File(Environment.getExternalStorageDirectory()
				+ C.FILE_PATH);
		if (!fileDir.exists() && !fileDir.isDirectory()) {
			fileDir.mkdir();
		}
		URL url = new URL(path);
		Log.e("yzy", "下载语音: " + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == 200) {
			if (conn.getContentLength() > 0) {
				InputStream is = conn.getInputStream();
				File file = new File(filepath);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
				} catch (IOException e) {
					// A partial file would later be taken for the whole recording.
					file.delete();
					throw e;
				} finally {
					fos.close();
					is.close();
				}
				return file;
			}
		}
		return null;
	}

	/**
	 * 下载文件
	 * 
	 */
	private class DownLoadFileThreadTask implements Runnable {
		private String path;
		private String filepath;
		private MediaPlayer player;

		public DownLoadFileThreadTask(String path, String filepath, MediaPlayer player) {
			this.path = path;
			this.filepath = filepath;
			this.player = player;
		}

		@Override
		public void run() {
			try {
				File file = DeviceRecordActivity.getFile(path, filepath);
				if (file != null) {
					preSound(player);
				} else {
					Message mMsg = new Message();
					mMsg.what = 101;
					mHandler.sendMessage(mMsg);
				}
			} catch (Exception e) {
				Message mMsg = new Message();
				mMsg.what = 101;
				mHandler.sendMessage(mMsg);
				e.printStackTrace();
			}
		}
	}

	// 下载数据的。。。
	class LoadSource implements Runnable {
		private DeviceRecordAdapter.ViewHoder vHoder;
		private final MediaPlayer player = mediaPlayer;

		public LoadSource(DeviceRecordAdapter.ViewHoder vHoder) {
			this.vHoder = vHoder;
		}

		public void stopDownloadAnim() {
			vHoder.getLoadSound().setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.device_record_voice_anim);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			vHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
		}

		@Override
		public void run() {
			String name = mFileName;
			// 本地文件保存在SD卡目录下
			mPath = Environment.getExternalStorageDirectory()
					+ C.FILE_PATH + name;
			File file = new File(mPath);
			if (!isInRecordDir(file)) {
				Message mMsg = new Message();
				mMsg.what = 101;
				mHandler.sendMessage(mMsg);
				return;
			}
			if (!file.exists()) {
				DownLoadFileThreadTask downLoadFileThreadTask = new DownLoadFileThreadTask(
						mFilePath, mPath, player);
				new Thread(downLoadFileThreadTask).start();
			} else {
				preSound(player);
			}
		}
	}

	@Override
	protected void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			stopAnim();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mediaPlayer != null) {
			if (mPosition > 0 && mFilePath != null) {
				try {
					mediaPlayer.start();
					mediaPlayer.seekTo(mPosition);
					mPosition = 0;
					startAnim();
				} catch (Exception e) {
					Log.e("lun", e.toString());
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 选择时间窗口
	 */
	public void selectTime(View view) {
		View contentView = View.inflate(this, R.layout.device_record_time_pop,
				null);
		WheelView wheelView = (WheelView) contentView
				.findViewById(R.id.time_select_view);
		TextView submit = (TextView) contentView
				.findViewById(R.id.time_select_complete);
		TextView cancle = (TextView) contentView
				.findViewById(R.id.time_select_cancle);
		TextView tvTime = (TextView) contentView
				.findViewById(R.id.tv_select_time);
		cancle.setText(getString(R.string.common_cancel_text));
		submit.setText(getString(R.string.common_complete));
		tvTime.setText(getString(R.string.select_time));
		mSelectTimes = new ArrayList<String>();
		String[] times = mRecordTimesName.split(";");
		// 只有一个选项时直接发送
		if (times.length == 1) {
			mCurrentIndex = 0;
			sendSoundComment("0");
			return;
		}
		for (String str : times) {
			mSelectTimes.add(str);
		}

		mCurrentText = DEF_TIMES;
		mCurrentIndex = 0;
		mTimeAdapter = new SelectRecordTimeAdapter(this, mSelectTimes, 0,
				maxSize, minSize);
		wheelView.setShadowItems(1.5f);
		wheelView.setVisibleItems(5);
		wheelView.setCyclic(true);
		wheelView.setViewAdapter(mTimeAdapter);
		wheelView.setCurrentItem(0);
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mCurrentIndex = wheel.getCurrentItem();
				mCurrentText = (String) mTimeAdapter
						.getItemText(mCurrentIndex);
				setTextviewSize(mCurrentText, mTimeAdapter);
			}
		});
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentIndex = wheel.getCurrentItem();
				mCurrentText = (String) mTimeAdapter
						.getItemText(mCurrentIndex);
				setTextviewSize(mCurrentText, mTimeAdapter);
			}
		});

		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
		mPopupWindow.showAtLocation(mRefreshListView, Gravity.BOTTOM, 0, 0);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				if (mIsSendSound == false) {
					if (TURN_ON_LONG_RECORD.equals(mCurrentText)) {
						changeLongRecordFlag("ON");
					} else if (TURN_OFF_LONG_RECORD.equals(mCurrentText)) {
						changeLongRecordFlag("OFF");
					} else {
						sendSoundComment(getSelectTime());
					}
				} else {
					showToast(getString(R.string.record_command_sending));
				}
			}
		});
	}

	public void setTextviewSize(String curriteItemText, SelectRecordTimeAdapter adapter) {// curriteItemText指的是选择的文字
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString()
					.replace(adapter.getType(), "");
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
			} else {
				textvew.setTextSize(minSize);
			}
		}
	}

}

/*
 * Binds a device's recording history to a list with two row layouts, chosen by each
 * MessageEntity's stype. Type 1 is a sent-command row with sending and failure indicators; any
 * other value is a voice recording row with a duration, a played marker, a record type and a share
 * icon. Row taps are passed back to the hosting DeviceRecordActivity for checkbox, retry, playback
 * and share handling. While select mode is on, taps on the row text or on the failure icon become
 * checkbox clicks. A recording counts as played when its file already exists in the app's external
 * storage folder.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.DeviceRecordActivity;

import java.io.File;

/**
 * 录音记录适配器
 */
public class DeviceRecordAdapter extends BaseViewHolderAdapter<MessageEntity, DeviceRecordAdapter.ViewHoder> {
	/**
	 * Stays null when the context is not a DeviceRecordActivity; the failure and voice listeners
	 * check for that.
	 */
	private DeviceRecordActivity mDeviceRecordActivity;
	/**
	 * Read both when rows are bound and when taps happen, so a change shows once the list is
	 * redrawn.
	 */
	private boolean isSelectStatus = false;

	public DeviceRecordAdapter(Context activity, ImageHelper imageHelper) {
		super(activity, imageHelper);
		if (activity instanceof DeviceRecordActivity) {
			mDeviceRecordActivity = (DeviceRecordActivity) activity;
		}
	}

	public void setSelectStatus(boolean isSelectStatus) {
		this.isSelectStatus = isSelectStatus;
	}

	@Override
	public View createItemView(LayoutInflater layoutInflater, int position) {
		// Type 1 gets the command layout and every other stype gets the recording layout, matching
		// the branches in createAndBindViewHolder and bindDataToView.
		int type = getItemViewType(position);
		if (1 == type)
			return layoutInflater.inflate(R.layout.device_record_item1, null);
		else
			return layoutInflater.inflate(R.layout.device_record_item0, null);
	}

	@Override
	public ViewHoder createAndBindViewHolder(View view, int position) {
		final ViewHoder holder = new ViewHoder();
		holder.time = (TextView) view.findViewById(R.id.device_record_item_time);
		// Each layout fills a different set of holder fields and leaves the others null, so
		// binding must only touch the fields of the same type, which the switch on stype in
		// bindDataToView does.
		if (1 == getItemViewType(position)) {
			holder.voice = (TextView) view.findViewById(R.id.device_record_item_command);
			holder.voice.setText(mLanguageUtil.getString("record_command_send_succ"));
			holder.fail = (ImageView) view.findViewById(R.id.device_record_item_fail);
			holder.loading = (ProgressBar) view.findViewById(R.id.device_record_item_sending);
		} else {
			holder.voice = (TextView) view.findViewById(R.id.device_record_item_voice);
			holder.pb_loadsound = (ProgressBar) view.findViewById(R.id.pb_loadsound);
			holder.record_point = (ImageView) view.findViewById(R.id.device_record_point);
			holder.record_type = (ImageView) view.findViewById(R.id.device_record_type);// 1-手动录音，2-自动接听录音
			holder.record_share = (ImageView) view.findViewById(R.id.device_record_share);
		}
		holder.cb = (CheckBox) view.findViewById(R.id.device_record_item_cb);
		return holder;
	}

	@Override
	public void bindDataToView(final ViewHoder holder, MessageEntity item, final int position) {
		// The entity keeps a reference to its holder, so code holding the entity can reach the
		// row's views.
		item.setHolder(holder);
		// 时间 时间戳转为时间格式
		String dateTime = DateToStringUtils.timeStamp2Date(item.getTimestamps(), null);
		holder.time.setText(dateTime);
		holder.voice.setText(item.getNotes());

		if (this.isSelectStatus) {
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);
		}
		// The checkbox listener hands the tap and position to the activity, while the checked
		// state and background below come from the entity.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				mDeviceRecordActivity.onCheckboxClick(cb, position);
			}
		});
		holder.cb.setChecked(item.isChecked());
		// The background drawable follows the entity's checked flag rather than the checkbox's own
		// state.
		if (item.isChecked()) {
			holder.cb.setBackgroundResource(R.drawable.delete_record_item_select);
		} else {
			holder.cb.setBackgroundResource(R.drawable.delete_record_item_normal);
		}

		switch (item.getStype()) {
		case 1:

			// Any status other than -1, 0 or 1 leaves both indicators as the recycled row had
			// them.
			if (item.getStatus() == -1) {
				// 正在发送
				holder.loading.setVisibility(View.VISIBLE);
				holder.fail.setVisibility(View.GONE);
			} else if (item.getStatus() == 0) {
				// 发送成功
				holder.loading.setVisibility(View.GONE);
				holder.fail.setVisibility(View.GONE);
			} else if (item.getStatus() == 1) {
				// 发送失败
				holder.loading.setVisibility(View.GONE);
				holder.fail.setVisibility(View.VISIBLE);
			}
			// In select mode the failure icon acts as the row's checkbox; otherwise it asks the
			// activity to handle the failed send.
			holder.fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null) {
						if (isSelectStatus) {
							holder.cb.performClick();
						} else {
							mDeviceRecordActivity.onFailClick(position);
						}
					}
				}
			});
			holder.voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null && isSelectStatus) {
						holder.cb.performClick();
					}
				}
			});
			break;
		default:
			// 时长 秒
			if (item.getAvinfo() != null && !item.getAvinfo().equals("")) {
				// Only plain decimal numbers such as "7" or "7.6" reach Double.valueOf; anything
				// else shows an empty duration.
				Boolean flag = item.getAvinfo().matches("-?[0-9]+\\.?[0-9]*");
				if (flag) {
					Double d = Double.valueOf(item.getAvinfo());
					// Rounds to whole seconds for display; for example, "7.6" becomes 8 and shows
					// as 8''.
					long round = Math.round(d);
					holder.voice.setText(round + "''");
				} else {
					holder.voice.setText("");
				}
			} else {
				holder.voice.setText("");
			}

			holder.voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDeviceRecordActivity != null) {
						if (isSelectStatus) {
							holder.cb.performClick();
						} else {
							// playNext is set to the opposite of hasPlayed before the activity
							// handles playback, so an unplayed clip is flagged true.
							mDatas.get(position).setPlayNext(!mDatas.get(position).isHasPlayed());
							mDeviceRecordActivity.onVoiceClick(holder, mDatas, position);
						}

					}
				}
			});
			// The animation is the voice text's left compound drawable; it runs while the entity
			// is playing, and otherwise it is stopped and reset to its first frame so recycled
			// rows do not keep animating.
			AnimationDrawable animDraw = (AnimationDrawable) holder.getVoice().getCompoundDrawables()[0];
			if (item.isPlaying()) {
				if (animDraw != null) {
					animDraw.start();
				}
			} else {
				if (animDraw != null) {
					animDraw.stop();
					animDraw.selectDrawable(0);
				}

			}

			// 是否播放过音频
			String fname = item.getFname();
			// The folder is created if absent; the played marker then depends only on whether a
			// file named by this entity's fname exists there, and hasPlayed is updated to match.
			String dirPath = Environment.getExternalStorageDirectory() + C.FILE_PATH;
			File fileDir = new File(dirPath);
			if (!fileDir.exists() && !fileDir.isDirectory()) {
				fileDir.mkdir();
			}
			String filePath = Environment.getExternalStorageDirectory() + C.FILE_PATH + fname;
			File file = new File(filePath);
			if (file.exists()) {
				// 播放过了，隐藏未播放标记
				holder.record_point.setVisibility(View.GONE);
				item.setHasPlayed(true);
			} else {
				holder.record_point.setVisibility(View.VISIBLE);
				item.setHasPlayed(false);
			}
			if (item.isShowShareIcon) {
				holder.record_share.setVisibility(View.VISIBLE);
			} else {
				holder.record_share.setVisibility(View.GONE);
			}

			holder.record_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDeviceRecordActivity.onShareIconClick(holder, mDatas, position);
				}
			});

			// Made visible first because a recycled row may have been hidden; a null or unknown
			// type hides it again.
			holder.record_type.setVisibility(View.VISIBLE);
			// 录音类型 1-手动录音，2-自动接听录音
			if (item.getRecordType() == null) {
				holder.record_type.setVisibility(View.GONE);
			} else if ("1".equalsIgnoreCase(item.getRecordType())) {
				holder.record_type.setBackgroundResource(R.drawable.record_manual);
			} else if ("2".equalsIgnoreCase(item.getRecordType())) {
				holder.record_type.setBackgroundResource(R.drawable.record_automatic);
			} else {
				holder.record_type.setVisibility(View.GONE);
			}
			break;
		}
	}

	public class ViewHoder {
		/** 时间 */
		TextView time;
		/** 具体历史记录 */
		TextView voice;
		/** 异常状态 */
		ImageView fail;
		/** 发送中状态 */
		ProgressBar loading;
		/** 音频读取中 */
		ProgressBar pb_loadsound;
		/** 未播放标记 */
		ImageView record_point;
		/** 录音类型 */
		ImageView record_type;
		/** 分享录音 */
		ImageView record_share;
		CheckBox cb;

		public CheckBox getCb() {
			return cb;
		}

		public TextView getTime() {
			return time;
		}

		public TextView getVoice() {
			return voice;
		}

		public ImageView getFail() {
			return fail;
		}

		public ProgressBar getLoading() {
			return loading;
		}

		public ProgressBar getLoadSound() {
			return pb_loadsound;
		}

		public ImageView getPointSound() {
			return record_point;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The stype doubles as the view type, so it has to fall within the two types declared
		// below for row recycling to work.
		return mDatas.get(position).getStype();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}

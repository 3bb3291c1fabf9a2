/*
 * Lists media files grouped by day. Each row shows a date, a day checkbox and a PhotographView
 * whose child adapter is cached per date in mAdapters and reused across rebinds. A long press on
 * any child file turns on mark mode: checkboxes appear, the listener is asked for deletion, and
 * fully selected days copy their files into the activity's marks. The adapter registers with
 * EventBus when built, and on an "entity" event it drops the file with that key and any day left
 * empty. Calling dimss(true) releases the cached child adapters and unregisters from EventBus.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PhotoVieoData;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.MediaPhotographActivity;
import com.fennovel.app.views.PhotographView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaPhotographAdapter extends BaseViewHolderAdapter<PhotoVieoData, MediaPhotographAdapter.PhotographHolder> implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Mark mode. It is set by a long press, and it controls checkbox visibility and the child
     * adapters' isShowItemMark on the next bind.
     */
    public boolean isShowChildItemMark = false;

    private final MediaPhotographActivity mActivity;
    public static boolean mNetDownloadEnabled = false;
    /**
     * Child adapters keyed by date string, so each day keeps one adapter across scrolling. It is
     * null after dimss(true).
     */
    public Map<String, MediaPhotographItemAdapter> mAdapters;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnAllDayPickedListener mOnAllDayPickedListener;

    public MediaPhotographAdapter(Context context) {
        super(context, null);
        EventBus.getDefault().register(this);
        // The context must be a MediaPhotographActivity, otherwise the cast throws
        // ClassCastException; bindDataToView writes marks into it.
        mActivity = (MediaPhotographActivity) context;
        mAdapters = new HashMap<>();
    }

    @Override
    public void addData(List<PhotoVieoData> list) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // When the last day already shown has the same date as the first incoming day, the new
        // files join that day instead of making a second row with the same date. The merged entry
        // is removed from the caller's list. The list must hold at least one day when data already
        // exists, because list.get(0) is read.
        if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getFileDate().equals(list.get(0).getFileDate())) {
            mDatas.get(mDatas.size() - 1).getDeviceFile().addAll(list.get(0).getDeviceFile());
            list.remove(0);
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Call this before rows are created: createAndBindViewHolder passes the click listener to each
     * holder only once, so holders built earlier keep the old listener.
     */
    public void setOnItemOperationListener(AdapterView.OnItemClickListener onItemClickListener, OnAllDayPickedListener onAllDayPickedListener) {
        mOnItemClickListener = onItemClickListener;
        mOnAllDayPickedListener = onAllDayPickedListener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.frame_photograph_item, null);
    }

    @Override
    public PhotographHolder createAndBindViewHolder(View view, int position) {
        PhotographHolder holder = new PhotographHolder();
        holder.time = (TextView) view.findViewById(R.id.frame_tv_time);
        holder.photographView = (PhotographView) view.findViewById(R.id.frame_phv);
        holder.mCheckedTextView = (AppCompatCheckedTextView) view.findViewById(R.id.ck_day_pick);
        holder.photographView.setOnItemLongClickListener(this);
        holder.mCheckedTextView.setOnClickListener(this);
        holder.photographView.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void bindDataToView(PhotographHolder holder, PhotoVieoData mVideoData, int position) {
        holder.time.setText(mVideoData.getFileDate());
        // In mark mode, a day flagged as all selected shows checked and adds all its files to the
        // activity's marks on every bind. Outside mark mode the flag is reset, so a later mark
        // mode starts unchecked.
        if (isShowChildItemMark) {
            holder.mCheckedTextView.setVisibility(View.VISIBLE);
            if (mVideoData.isAllSelected) {
                holder.mCheckedTextView.setChecked(true);
                mActivity.getItemMarks().addAll(mVideoData.getDeviceFile());
            } else {
                holder.mCheckedTextView.setChecked(false);
            }
        } else {
            holder.mCheckedTextView.setVisibility(View.GONE);
            if (mVideoData.isAllSelected) {
                mVideoData.isAllSelected = false;
            }
        }
        // register the item adapter while any video of this day has a task whose status is not 2
        boolean isRegister = false;
        for (UserFileEntity userFileEntity : mVideoData.getDeviceFile()) {
            if (userFileEntity.getFileType().equals("VIDEO") && userFileEntity.getTask() != null) {
                if (userFileEntity.getTask().getStatus() != 2) {
                    isRegister = true;
                    break;
                }
            }
        }
        MediaPhotographItemAdapter adapter;
        // The adapter is looked up by date, so a day's files keep the same child adapter; only its
        // register flag is refreshed on later binds.
        if (mAdapters.get(mVideoData.getFileDate()) == null) {
            adapter = new MediaPhotographItemAdapter(mCtx, mVideoData.getFileDate(), isRegister);
            mAdapters.put(mVideoData.getFileDate(), adapter);
        } else {
            adapter = mAdapters.get(mVideoData.getFileDate());
            adapter.setRegister(isRegister);
        }
        adapter.isShowItemMark = isShowChildItemMark;
        adapter.setData(mVideoData.getDeviceFile());
        holder.mAdapter = adapter;
        holder.position = position;
        holder.mPhotographAdapter = this;
        holder.mPhotoVieoData = mVideoData;
        // The holder is stored as the tag of both views so onClick and the long-press handler can
        // get the row back from the view alone.
        holder.mCheckedTextView.setTag(holder);
        holder.photographView.setTag(holder);
        holder.photographView.setAdapter(adapter);
    }

    /**
     * greenrobot EventBus calls this on the main thread. Iterators are used so files and days can
     * be removed during the loop without ConcurrentModificationException. All files with a
     * matching key are removed.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if ("entity".equals(eventBusModel.tag)) {
            String key = (String) eventBusModel.event;
            Iterator<PhotoVieoData> iterator = getList().iterator();
            while (iterator.hasNext()) {
                PhotoVieoData photoVieoData = iterator.next();
                for (Iterator<UserFileEntity> iterator1 = photoVieoData.getDeviceFile().iterator(); iterator1.hasNext(); ) {
                    UserFileEntity userFileEntity = iterator1.next();
                    if (userFileEntity.getKey().equals(key)) {
                        iterator1.remove();
                    }
                }
                if (photoVieoData.getDeviceFile() == null || photoVieoData.getDeviceFile().size() <= 0) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Passes flag to each cached child adapter. With flag true it also clears and nulls the cache
     * and unregisters from EventBus, so no row may be bound afterwards, since bindDataToView reads
     * mAdapters.
     */
    public void dimss(boolean flag) {
        if (mAdapters != null) {
            if (mAdapters.size() >= 0) {
                for (Map.Entry<String, MediaPhotographItemAdapter> entry : mAdapters.entrySet()) {
                    MediaPhotographItemAdapter adapter = entry.getValue();
                    adapter.dimss(flag);
                }
            }
        }
        if (flag) {
            if (mAdapters != null) {
                mAdapters.clear();
                mAdapters = null;
            }
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the day checkbox has this listener, so the cast holds. The view is toggled first,
        // so the listener receives the new checked state.
        AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView) view;
        checkedTextView.toggle();
        MediaPhotographAdapter.PhotographHolder holder = (MediaPhotographAdapter.PhotographHolder) checkedTextView.getTag();
        if (mOnAllDayPickedListener != null) {
            mOnAllDayPickedListener.onAllDayPicked(checkedTextView.isChecked(), holder, this);
        }
    }

    public List<PhotoVieoData> getDate() {
        return mDatas;
    }


    /**
     * Resets the per-day flags without notifying, so rows show the change on their next bind.
     */
    public void clearAllSelectFlag() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isAllSelected = false;
        }
    }


    public class PhotographHolder {
        public TextView time;
        public PhotographView photographView;
        public AppCompatCheckedTextView mCheckedTextView;
        public MediaPhotographItemAdapter mAdapter;
        public MediaPhotographAdapter mPhotographAdapter;
        public PhotoVieoData mPhotoVieoData;
        public int position;
    }


    public interface OnAllDayPickedListener {
        void onAllDayPicked(boolean ischecked, MediaPhotographAdapter.PhotographHolder holder, MediaPhotographAdapter adapter);

        void onDeviceFileDeleteRequired();
    }


    /**
     * Returning true consumes the long press, so no normal item click follows it;
     * notifyDataSetChanged rebinds every row in mark mode.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        isShowChildItemMark = true;
        if (mOnAllDayPickedListener != null) {
            mOnAllDayPickedListener.onDeviceFileDeleteRequired();
        }
        notifyDataSetChanged();
        return true;
    }
}

/*
 * Popup listing the scanned folders, each row showing its count, cover image and name. Tapping a
 * row sends that folder's info to the OnImageDirSelected listener. The constructor passes the
 * size, data list and content view on to JMBaseListPopup. initViews binds the rows from mDatas,
 * and initEvents wires the row clicks.
 */
package com.fennovel.app.modules.misc.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

import java.util.List;

public class JMMenuListPopup extends JMBaseListPopup<JMImageFloderInfo> {

    private ListView mListDir;

    private OnImageDirSelected mImageDirSelected;

    public JMMenuListPopup(BaseActivity act, int width, int height, List<JMImageFloderInfo> datas, View v) {
        super(act, v, width, height, true, datas);
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

    @Override
    public void init() {
    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(R.id.misc_album_list_dir);
        // The rows read the same mDatas list that the click handler indexes, so a clicked position
        // maps to the folder shown in that row.
        mListDir.setAdapter(new JMImageBaseAdapter<JMImageFloderInfo,
                ViewHolder>(mAct, mDatas, R.layout.misc_album_folder_list_item) {

            @Override
            public ViewHolder createViewHolder(View view) {
                ViewHolder holder = new ViewHolder();
                holder.mDirCount = (TextView) view.findViewById(R.id.misc_album_dir_item_count);
                holder.mItemImage = (ImageView) view.findViewById(R.id.misc_album_dir_item_image);
                holder.mName = (TextView) view.findViewById(R.id.misc_album_dir_item_name);
                return holder;
            }

            @Override
            public void bind(ViewHolder holder, JMImageFloderInfo data) {
                // The count gets a literal suffix rather than a string from mLanguageUtil.
                holder.mDirCount.setText(data.getCount() + "张");

                // The cover is the path recorded for the first image the scan saw in that folder.
                loadImage(holder.mItemImage, data.getFirstImagePath());
                holder.mName.setText(data.getName());
            }
        });

    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public interface OnImageDirSelected {
        void onSelectedDir(JMImageFloderInfo selected);
    }

    class ViewHolder {
        ImageView mItemImage;
        TextView mDirCount;
        TextView mName;
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The listener is null until setOnImageDirSelected is called, and any tap before
                // that is dropped.
                if (mImageDirSelected != null) {
                    mImageDirSelected.onSelectedDir(mDatas.get(position));
                }
            }
        });
    }
}

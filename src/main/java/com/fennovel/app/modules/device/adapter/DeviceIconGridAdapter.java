/*
 * Feeds a grid of device-type icons, one cell per IconBean, loading each cell's image from a URL
 * built from the bean's icon name, its selection state and the screen width. The list passed in is
 * kept by reference, so changes to the beans show on the next bind.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.utils.Constant;

import java.util.List;

/**
 * Description     ：设备图标菜单Adapter
 */

public class DeviceIconGridAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and appendIconSrc read it on every call.
     */
    private List<IconBean> mDatas;

    Context mContext;
    private LayoutInflater mInflater;
    private ImageHelper mImageHelper;

    public DeviceIconGridAdapter(List<IconBean> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageHelper = new ImageHelper(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // The ImageView is inflated and cached in the tag only for a new cell; recycled cells
        // reuse it and only reload the image.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.device_detail_type_icon_item, null);
            viewHolder.mMenuIcon = (ImageView) view.findViewById(R.id.device_detail_item_img);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        String iconUrl = appendIconSrc(position);
        mImageHelper.loadImage(iconUrl, viewHolder.mMenuIcon);

        return view;
    }

    class ViewHolder {
        ImageView mMenuIcon;
    }

    /**
     * Appends "_blue" for a selected bean or "_gray" otherwise, then "_3.png" above 720 pixels of
     * width or "_2.png" otherwise. Example: icon "truck", selected, at width 1080 gives ICON_HOST
     * + "truck_blue_3.png".
     */
    private String appendIconSrc(int position) {
        String colorStr = "_gray";
        if(mDatas.get(position).isSelect()){
            colorStr = "_blue";
        }

        String frameStr = "_2.png";
        if (GlobalData.mScreenWidth > 720) {
           frameStr = "_3.png";
        }

        return new StringBuffer(Constant.ICON_HOST)
                .append(mDatas.get(position).getIconSrc())
                .append(colorStr)
                .append(frameStr).toString();
    }

}

/*
 * Lists shared vehicles, showing per row a brand badge, a name line, the IMEI, the phone the
 * vehicle was shared to and an unshare button. Badge and name follow the same rules as
 * VehicleShareAdapter. Unshare taps go to the ShareClickCallBack given at construction, together
 * with the row position. The adapter never changes its own list, so the owner has to update that
 * list and call notifyDataSetChanged.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.entitys.ShareVehDetailBean;

import java.util.ArrayList;
import java.util.List;

public class VehicleShareDetailAdapter extends BaseAdapter {

    private List<ShareVehDetailBean> myCarBeanList = new ArrayList<ShareVehDetailBean>();
    private Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Called from every unshare tap without a null check, so it has to be supplied.
     */
    ShareClickCallBack shareClickCallBack;

    public VehicleShareDetailAdapter(Context context, List<ShareVehDetailBean> myCarBeanList, ShareClickCallBack shareClickCallBack) {
        mContext = context;
        this.myCarBeanList = myCarBeanList;
        mInflater = LayoutInflater.from(mContext);
        this.shareClickCallBack = shareClickCallBack;
    }

    /**
     * The position passed in indexes the list given to this adapter's constructor.
     */
    public interface ShareClickCallBack {
        void unshare(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // All five TextViews are looked up once per inflated row and cached in its tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_lv_shared_vehicle, parent, false);

            holder = new ViewHolder();
            holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.tv_dev_imei = (TextView) convertView.findViewById(R.id.tv_dev_imei);
            holder.tv_plat_num = (TextView) convertView.findViewById(R.id.tv_plat_num);
            holder.tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);
            holder.tv_unshare = (TextView) convertView.findViewById(R.id.tv_unshare);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示设备类型-xxx，或者车牌号
        ShareVehDetailBean shareVehDetailBean = myCarBeanList.get(position);
        if (MainApplication.getS(R.string.electoric_bike).equals(shareVehDetailBean.getVehicleKindValue())) {
            holder.tvTypeName.setBackgroundResource(R.drawable.background_item_my_cars_type);
        } else {
            holder.tvTypeName.setBackgroundResource(R.drawable.background_item_my_cars_type_moto);
        }
        String brandName = shareVehDetailBean.getBrandName();
        // A brand of "ABCD" shows "AB", and an empty brand shows the CloudCar string.
        if(TextUtils.isEmpty(brandName)){
            brandName = MainApplication.getS(R.string.CloudCar);
        }else if(brandName.length()>2){
            brandName= brandName.substring(0,2);
        }
        holder.tvTypeName.setText(brandName + "");
        String vehicleName = shareVehDetailBean.getVehicleName();
        // Falls back to device type, dash and the IMEI from index 10 on, so type "X" and IMEI
        // "123456789012345" give "X-12345". The IMEI needs at least 10 characters.
        if (TextUtils.isEmpty(vehicleName)) {
            String imei = shareVehDetailBean.getDeviceType() + "-" + shareVehDetailBean.getImei().substring(10);
            holder.tv_plat_num.setText(imei);
        } else {
            holder.tv_plat_num.setText(vehicleName + "");
        }

        holder.tv_dev_imei.setText(shareVehDetailBean.getImei() + "");

        String phone = shareVehDetailBean.getPhone();
        // The phone follows a space, and a null phone is rendered as "null".
        String str = mContext.getString(R.string.SharedTo) + " " + phone;
        holder.tv_share_content.setText(str);

        // The listener is set again on every call because a recycled row can now stand for another
        // position. The captured final position is therefore this row's current index.
        holder.tv_unshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClickCallBack.unshare(position);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return myCarBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return myCarBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    class ViewHolder {
        TextView tvTypeName, tv_plat_num, tv_dev_imei, tv_share_content, tv_unshare;
    }


}

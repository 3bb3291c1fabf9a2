/*
 * Fills a ListView with MyCarBean vehicles, one row each, showing a short brand badge, a name line
 * and the device IMEI. getView reuses rows through a ViewHolder kept in the view tag and derives
 * the badge and name text from each bean. The constructor stores the caller's list itself, so
 * changes made to that list appear after notifyDataSetChanged.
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
import com.fennovel.app.entitys.MyCarBean;

import java.util.ArrayList;
import java.util.List;

public class VehicleShareAdapter extends BaseAdapter {

    /**
     * The empty list is always replaced by the constructor's argument.
     */
    private List<MyCarBean> myCarBeanList = new ArrayList<MyCarBean>();
    private Context mContext;
    protected LayoutInflater mInflater;

    public VehicleShareAdapter(Context context, List<MyCarBean> myCarBeanList) {
        mContext = context;
        this.myCarBeanList = myCarBeanList;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its three TextViews are looked
        // up once and cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_lv_choose_share_vehicle, parent, false);

            holder = new ViewHolder();
            holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.tv_plat_num = (TextView) convertView.findViewById(R.id.tv_plat_num);
            holder.tv_dev_imei = (TextView) convertView.findViewById(R.id.tv_dev_imei);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示设备类型-xxx，或者车牌号
        MyCarBean myCarBean = myCarBeanList.get(position);
        // Concatenating with "" turns a null IMEI into the text "null".
        holder.tv_dev_imei.setText(myCarBean.getImei() + "");
        // Electric bikes get one badge background and every other kind gets the moto one. A bike
        // is recognised by comparing the vehicle kind with the localized electoric_bike string.
        if (MainApplication.getS(R.string.electoric_bike).equals(myCarBean.getVehicleKindValue())) {
            holder.tvTypeName.setBackgroundResource(R.drawable.background_item_my_cars_type);
        } else {
            holder.tvTypeName.setBackgroundResource(R.drawable.background_item_my_cars_type_moto);
        }

        String brandName = myCarBean.getBrandName();
        // An empty brand falls back to the CloudCar string, and a longer one is cut to its first
        // two characters, so "ABCDE" becomes "AB".
        if(TextUtils.isEmpty(brandName)){
            brandName = MainApplication.getS(R.string.CloudCar);
        }else if(brandName.length()>2){
            brandName= brandName.substring(0,2);
        }
        holder.tvTypeName.setText(brandName + "");

        String vehicleName = myCarBean.getVehicleName();
        // Without a vehicle name, the line shows the device type, a dash and the IMEI from index
        // 10 on. For example, type "X" and IMEI "123456789012345" give "X-12345". This path needs
        // an IMEI of at least 10 characters.
        if (TextUtils.isEmpty(vehicleName)) {
            String imei = myCarBean.getDeviceType() + "-" + myCarBean.getImei().substring(10);
            holder.tv_plat_num.setText(imei);
        } else {
            holder.tv_plat_num.setText(vehicleName+"");
        }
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
        TextView tvTypeName, tv_plat_num, tv_dev_imei;
    }


}

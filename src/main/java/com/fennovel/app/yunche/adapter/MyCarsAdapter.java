/*
 * Lists the user's vehicles as cards, one per VehicleBean, and highlights the one whose usageState
 * is 1 as the vehicle in use. Each card groups the IMEI in fours, falls back to a generated name,
 * and shows a two-character brand badge and a shared marker. The use button on a card changes no
 * data here. It posts message 66 with the row position to the Handler given at construction, so
 * the Handler's owner performs the switch.
 */
package com.fennovel.app.yunche.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.entitys.VehicleBean;

import java.util.List;

/**
 * 我的车 适配器
 */

public class MyCarsAdapter extends BaseAdapter{
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<VehicleBean> mDevices;
    private Context mContext;
    /**
     * Every getView call overwrites this field, so it holds whichever row was built last; code
     * that runs later reads mDevices instead.
     */
    private VehicleBean vehicleBean;
    private int currentSelectedPostion = 0;
    private Handler handler;
    public MyCarsAdapter(List<VehicleBean> vehicleBean, Context mContext, Handler handler) {
        this.mDevices = vehicleBean;
        this.mContext = mContext;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_cars, null);
        final TextView btCurrentCarUse = (TextView) view.findViewById(R.id.btCurrentCarUse);
        TextView tvImei = (TextView) view.findViewById(R.id.tvImei);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvTypeName = (TextView) view.findViewById(R.id.tvType);
        TextView tvTypeVersion = (TextView) view.findViewById(R.id.tvTypeName);
        TextView tvCurrentUsing = (TextView) view.findViewById(R.id.tvCurrentCarUsing);
        TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
        RelativeLayout rlCar = (RelativeLayout) view.findViewById(R.id.rl_item_bg);
        View viewLeft = view.findViewById(R.id.viewLeft);
        vehicleBean = mDevices.get(position);
        tvImei.setText(addComma(vehicleBean.imei));
        String s = vehicleBean.vehicleName;
        if (TextUtils.isEmpty(s)) {
            // With no vehicle name, the label is mcType, a dash and the IMEI from index 10 onward.
            // A 15-character IMEI gives its last five characters, and the IMEI must be at least 10
            // characters long.
            tvName.setText(vehicleBean.mcType+"-"+vehicleBean.imei.substring(10));
        } else {
            tvName.setText(s);
        }
        tvTypeName.setText(vehicleBean.vehicleKindValue + " " + vehicleBean.mcType);
        // usageState 1 marks the vehicle in use. Its card gets the selected backgrounds and the
        // in-use label, and its use button is hidden because it is already current.
        if (1 == vehicleBean.usageState) {
            viewLeft.setBackgroundResource(R.drawable.background_item_my_cars_selected);
            rlCar.setBackground(mContext.getResources().getDrawable(R.drawable.background_item_my_cars_sel));
            tvCurrentUsing.setVisibility(View.VISIBLE);
            btCurrentCarUse.setVisibility(View.GONE);
        } else {
            viewLeft.setBackgroundResource(R.drawable.background_item_my_cars_normal);
            rlCar.setBackground(mContext.getResources().getDrawable(R.drawable.background_item_my_cars));
            tvCurrentUsing.setVisibility(View.GONE);
            btCurrentCarUse.setVisibility(View.VISIBLE);
        }
        String electricBikeKind = MainApplication.getS(R.string.electoric_bike);
        // The kind text must match the localized electric-bike string exactly to get the electric
        // badge; any other kind gets the motorcycle badge.
        if (electricBikeKind.equals(vehicleBean.vehicleKindValue)){
            tvTypeVersion.setBackgroundResource(R.drawable.background_item_my_cars_type);
        }else {
            tvTypeVersion.setBackgroundResource(R.drawable.background_item_my_cars_type_moto);
        }
        String brandName = vehicleBean.brandName;
        // The badge shows at most two characters, so "Yadea" becomes "Ya". An empty or null brand
        // falls back to the CloudCar string resource.
        if (TextUtils.isEmpty(brandName)) {
            brandName = tvTypeVersion.getContext().getString(R.string.CloudCar);
        } else {
            if (brandName.length() > 2) {
                brandName = brandName.substring(0, 2);
            }
        }
        tvTypeVersion.setText(brandName+"");
        if (vehicleBean.shareStatus != 1) {
            tvShare.setVisibility(View.GONE);
        } else {
            tvShare.setVisibility(View.VISIBLE);
        }
        btCurrentCarUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the row from the list at click time instead of using the shared
                // vehicleBean field, which by then may hold another row. The state check stops a
                // tap on the current vehicle from sending a message.
                VehicleBean carBean = mDevices.get(position);
                if (carBean.usageState != 1) {
                    Message message = Message.obtain();
                    message.what = 66;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }
        });
        return view;
    }

    /**
     * Splits a string into space-separated groups of four characters. For "123456789", count is 3
     * and the result is "1234 5678 9". Null and empty input both return an empty string.
     */
    public static String addComma(String str) {
        if (str == null) {
            return "";
        }
        String d = "";
        int count;
        // Ceiling of length divided by 4: 8 characters give 2 groups and 9 give 3.
        if (str.length() % 4 == 0) {
            count = str.length()/4;
        } else {
            count = str.length()/4 + 1;
        }
        for (int i = 0; i < count; i++) {
            int end = (i+1)*4;
            // The last group ends at the string's end, so it may be shorter than four characters.
            if (i+1 == count)
                end = str.length();
            if (i == 0)
                d += str.substring(i,end);
            else
                d += " " + str.substring(i*4,end);
        }
        return d;
    }
}

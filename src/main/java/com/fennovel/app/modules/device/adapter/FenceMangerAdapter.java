/*
 * Shows each GEOBean fence as a list row with its name, radius and address, and wires three
 * buttons per row. Edit opens FenceAddOrEditActivity and add opens SelectDeviceActivity, both
 * through startActivityForResult with request code 101 on the hosting FenceManagerActivity. Delete
 * asks for confirmation, then sends "DeleteGeozone" with the fence id through the service proxy.
 * The address may be looked up asynchronously; the address view carries the bound item as its tag,
 * so a late result only updates the row while it still shows that item. Click handlers cast the
 * context to FenceManagerActivity and Activity, so the adapter must be built with that activity.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.FenceAddOrEditActivity;
import com.fennovel.app.modules.device.FenceManagerActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.GoogleMapUtil;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.widget.ButtonTextView;
import com.fennovel.app.yunche.activity.SelectDeviceActivity;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

import java.util.ArrayList;

/**
 * 围栏列表的适配器
 */
public class FenceMangerAdapter extends BaseViewHolderAdapter<GEOBean, FenceMangerAdapter.ViewHolder> {

    /**
     * Used only by the delete confirmation to send the DeleteGeozone request; the adapter does not
     * remove the row itself.
     */
    private ServiceProcessProxy mSProxy;

    /**
     * The context must be the FenceManagerActivity, because the edit, add and delete handlers cast
     * mCtx to that type or to Activity.
     */
    public FenceMangerAdapter(Context context, ImageHelper mImageHelper, ServiceProcessProxy mSProxy) { // 构造函数
        super(context, mImageHelper);
        this.mCtx = context;
        this.mSProxy = mSProxy;
    }

    @Override
    public View createItemView(LayoutInflater viewInflate, int position) {
        // Inflated with a null parent, so the item root's layout_* attributes are not applied
        // against the list.
        return viewInflate
                .inflate(R.layout.device_fence_add_item, null);
    }

    /**
     * Looks up the row's views once and sets the three button labels, which are the same for every
     * item, so bindDataToView only fills per-item data.
     */
    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        // init view
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.fenceName = (TextView) convertView
                .findViewById(R.id.device_add_list_item_family_name);
        viewHolder.fenceRange = (TextView) convertView
                .findViewById(R.id.device_add_list_item_family_time);
        // Despite the field and id names, bindDataToView uses this view for the fence's address.
        viewHolder.fenceImei = (TextView) convertView
                .findViewById(R.id.device_add_list_item_family_imei);
        viewHolder.fenceEdit = (ButtonTextView) convertView
                .findViewById(R.id.device_add_list_item_edit);// 编辑
        viewHolder.fenceAdd = (ButtonTextView) convertView.findViewById(R.id.device_add_list_item_add);
        viewHolder.fenceDel = (ButtonTextView) convertView
                .findViewById(R.id.device_add_list_item_del);// 删除
        initWidgets(viewHolder);
        return viewHolder;
    }

    class ViewHolder {
        TextView fenceName, fenceRange, fenceImei;
        ButtonTextView fenceEdit, fenceAdd, fenceDel;
    }

    // init the widgets with texts from the language package
    private void initWidgets(ViewHolder viewHolder) {
        viewHolder.fenceEdit.setText(mLanguageUtil.getString("common_edit_text"));
        viewHolder.fenceAdd.setText(mLanguageUtil.getString("device_add"));
        viewHolder.fenceDel.setText(mLanguageUtil.getString("common_delete_add"));
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final GEOBean item,
                               int position) {
        holder.fenceName.setText(item.geoname);
        holder.fenceRange.setText(mLanguageUtil.getString("check_fence_radiu") + (int) item.radius + mLanguageUtil.getString("fence_meter"));
        // Resetting to the "no address" text and retagging first means a recycled row never shows
        // the previous fence's address while a lookup is pending.
        holder.fenceImei.setText(R.string.main_device_null_addr);
        holder.fenceImei.setTag(item);
        // no usable address: resolve it from the fence's "lng,lat" coordinates
        if (item.address == null || item.address.isEmpty() || ("经纬度参数错误".equals(item.address) && item.geom != null && !item.geom.equals(""))) {
            // Example: geom "113.9,22.5" gives parts ["113.9","22.5"] and MyLatLng(22.5, 113.9);
            // any count other than two parts skips the lookup and keeps the default text.
            String[] latlngStr = item.geom.split(",");
            if (latlngStr.length == 2) {
                MyLatLng myLatLng = new MyLatLng(Double.parseDouble(latlngStr[1]), Double.parseDouble(latlngStr[0]));

                // Offline, no lookup runs and item.address stays unset, so the next bind tries
                // again.
                if (Functions.getNetworkState(mCtx) != 0) {
                    Map.getAddress(mCtx, myLatLng, new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String address) {
                            // An empty result is neither shown nor cached, so a later bind repeats
                            // the lookup.
                            if (!address.isEmpty()) {
                                if (holder.fenceImei.getTag() == item) {
                                    holder.fenceImei.setText(address);
                                }
                                // Caching the resolved address on the item means later rebinds
                                // take the else branch and skip the lookup. The callback writes to
                                // this holder only while the row is still bound to this item.
                                item.address = address;
                            }
                        }
                    });
                }
            }
        } else {
            // Reached with a non-empty address, which may still be the error text when geom is
            // missing; that text is then displayed as is.
            if (item.address != null && !"".equals(item.address)) {
                holder.fenceImei.setText(item.address);
            }
        }
        // Polygon fences have no single radius, so the radius line is hidden (and shown again on a
        // recycled row).
        holder.fenceRange.setVisibility("polygon".equalsIgnoreCase(item.type) ? View.GONE : View.VISIBLE);

        // Re-enabling in the else branch is needed because a recycled row may have been disabled
        // for a polygon fence.
        if ("polygon".equalsIgnoreCase(item.type)) {
            holder.fenceEdit.setEnabled(false);
        } else {
            holder.fenceEdit.setEnabled(true);
        }

        holder.fenceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs Google Play services; without them only a toast is shown and
                // nothing opens.
                if (!GoogleMapUtil.isSupportGooglePlay(mCtx)) {
                    ToastUtil.showToast(mCtx, R.string.install_google_hint);
                    return;
                }
                Intent intent = new Intent(mCtx, FenceAddOrEditActivity.class);
                Bundle budle = new Bundle();
                // The device list goes straight on the intent while the other values go in the
                // bundle; putExtras merges both into the same extras.
                budle.putString("imei", "");
                intent.putStringArrayListExtra("imeis", getImeis(item.imeis));
                budle.putString("alertType", item.alertType);
                budle.putSerializable("geobean", item);
                intent.putExtras(budle);
                ((FenceManagerActivity) mCtx).startActivityForResult(intent, 101);
            }
        });

        holder.fenceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, SelectDeviceActivity.class);
                intent.putExtra("geobean", item);
                intent.putStringArrayListExtra("imeis", getImeis(item.imeis));
                // The add flow gets the devices both as a split list and as the raw
                // comma-separated string.
                intent.putExtra("imeisForAddDevice", item.imeis);
                intent.putExtra("shouldEdit",true);
                ((FenceManagerActivity) mCtx).startActivityForResult(intent, 101);
            }
        });

        holder.fenceDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog(
                        (Activity) mCtx);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("sure_to_delete_fence"));
                alertDialog.setButtonOkTextColor(mCtx
                        .getResources().getColor(
                                R.color.common_blue));
                alertDialog.hideWarnIcon(true);
                alertDialog
                        .setOkOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before the request is sent; the list only
                                // changes if the owner refreshes it later.
                                alertDialog.dismiss();
                                mSProxy.Method("DeleteGeozone", item.geonId);
                            }
                        });
                alertDialog.show();
            }
        });
    }

    /**
     * Splits a comma-separated device string: null gives an empty list, "a" gives [a], "a,b" gives
     * [a, b], and "a," gives [a] because split drops trailing empty strings.
     */
    private ArrayList<String> getImeis(String imeis) {
        ArrayList<String> imeisDefault = new ArrayList<>();

        if (imeis == null || imeis.indexOf(",") == -1) {
            if (imeis != null) {
                imeisDefault.add(imeis);
            }
        } else {
            String[] imeisStr = imeis.split(",");
            for (int i = 0; i < imeisStr.length; i++) {
                imeisDefault.add(imeisStr[i]);
            }
        }

        return imeisDefault;
    }
}

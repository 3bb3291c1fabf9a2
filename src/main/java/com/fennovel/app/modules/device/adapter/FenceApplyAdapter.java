/*
 * Binds fences to rows that show a name, a radius and a check box telling whether this device's
 * IMEI is in the fence. A toggle changes the bean's imeis string at once and asks
 * FenceApplyActivity to send the edit. onFailReturnCB reverses the change by fence name. The two
 * flags passed to the constructor block toggling for a device that is activated but expired.
 */
package com.fennovel.app.modules.device.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.FenceApplyActivity;
import com.fennovel.app.views.FenceCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备围栏列表的适配器: one row per fence, its check box telling whether the fence applies to this
 * device (the device's IMEI is in the fence's imeis). Toggling it edits the fence's imeis and saves
 * the fence through FenceApplyActivity.doEdit.
 */
public class FenceApplyAdapter extends BaseViewHolderAdapter<GEOBean, FenceApplyAdapter.ViewHolder> {

    private final FenceApplyActivity mActivity;
    private final String mImei;
    private final String mExpireFlag;
    private final String mActivationFlag;

    public FenceApplyAdapter(FenceApplyActivity activity, ImageHelper imageHelper, String imei, String expireFlag, String activationFlag) {
        super(activity, imageHelper);
        this.mCtx = activity;
        mActivity = activity;
        mImei = imei;
        mExpireFlag = expireFlag;
        mActivationFlag = activationFlag;
    }

    @Override
    public View createItemView(LayoutInflater viewInflate, int position) {
        return viewInflate.inflate(R.layout.fence_apply_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.fenceName = (TextView) convertView.findViewById(R.id.fence_apply_item_name);
        viewHolder.fenceRange = (TextView) convertView.findViewById(R.id.fence_apply_item_radius);
        viewHolder.fenceApply = (FenceCheckBox) convertView.findViewById(R.id.fence_apply_item_check);
        return viewHolder;
    }

    class ViewHolder {
        TextView fenceName, fenceRange;
        FenceCheckBox fenceApply;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final GEOBean item, final int position) {
        holder.fenceName.setText(item.geoname);
        // The radius is cast to int, so 500.7 shows as 500.
        holder.fenceRange.setText(mLanguageUtil.getString("check_fence_radiu") + (int) item.radius + mLanguageUtil.getString("fence_meter"));
        // Polygon fences have no single radius.
        holder.fenceRange.setVisibility("polygon".equalsIgnoreCase(item.type) ? View.GONE : View.VISIBLE);
        // Recycled rows still carry the previous row's listener, and setChecked would fire it and
        // send an edit for the wrong fence, so the listener is cleared first.
        holder.fenceApply.setOnCheckedChangeListener(null);
        holder.fenceApply.setChecked(getImeis(item.imeis).contains(mImei));
        holder.fenceApply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An activated but expired device cannot be set up.
                if ("1".equalsIgnoreCase(mActivationFlag) && "0".equalsIgnoreCase(mExpireFlag)) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    // The box has already flipped; rebinding resets it from the unchanged imeis
                    // with the listener cleared, so no edit is sent.
                    notifyDataSetChanged();
                    return;
                }
                // imeis changes before the request, so the row keeps its new state while the edit
                // is in flight.
                item.imeis = setImei(item.imeis, isChecked);
                mActivity.showProgressDialog("");
                mActivity.doEdit(position, isChecked, (CheckBox) buttonView, item.alertType);
            }
        });
    }

    /**
     * The edit of fence name to enabled did not go through: the device's IMEI goes back to where it
     * was and the row shows it again.
     */
    public void onFailReturnCB(String name, String cmd, boolean enabled, boolean change) {
        for (GEOBean item : mDatas) {
            if (TextUtils.equals(item.geoname, name)) {
                // Using !enabled undoes the toggle: a failed enable removes the IMEI and a failed
                // disable adds it back. Every fence with that name is reverted.
                item.imeis = setImei(item.imeis, !enabled);
            }
        }
        notifyDataSetChanged();
    }

    /** Adds or removes this device's IMEI in a comma-separated list, e.g. "a,b" + "c" gives "a,b,c". */
    private String setImei(String imeis, boolean add) {
        List<String> list = getImeis(imeis);
        // Removing before adding keeps a single copy and puts the IMEI last, so "c,a" with add and
        // mImei "c" gives "a,c".
        list.remove(mImei);
        if (add) {
            list.add(mImei);
        }
        return TextUtils.join(",", list);
    }

    private List<String> getImeis(String imeis) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(imeis)) {
            // A null or empty string gives an empty list rather than [""]. The copy into an
            // ArrayList is needed because Arrays.asList is fixed-size and setImei adds and
            // removes.
            list.addAll(Arrays.asList(imeis.split(",")));
        }
        return list;
    }
}

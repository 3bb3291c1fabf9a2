/*
 * Binds trip segments to rows, showing start time converted from UTC to local, running time,
 * distance in km and average speed in km/h. Start and end addresses are resolved asynchronously
 * from the segment coordinates after gpsConversion. Each address view is tagged with the bound
 * segment so a callback that arrives after the row is reused is dropped.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.SegmentPageList;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class HistoricalTrackAdapter extends BaseViewHolderAdapter<SegmentPageList, HistoricalTrackAdapter.ViewHolder> {

    public HistoricalTrackAdapter(Context context, ImageHelper mImageHelper) {
        super(context, mImageHelper);
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int i) {
        // Inflated with a null parent, so the item root's layout_* attributes are not applied
        // against the list.
        return layoutInflater.inflate(R.layout.historical_track_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_track_time);
        viewHolder.tvStartLocation = (TextView) view.findViewById(R.id.tv_start_location);
        viewHolder.tvEndLocation = (TextView) view.findViewById(R.id.tv_end_location);
        viewHolder.tvUseTIme = (TextView) view.findViewById(R.id.tv_use_time);
        viewHolder.tvDriveDistance = (TextView) view.findViewById(R.id.tv_driver_distance);
        viewHolder.tvAverageSpeed = (TextView) view.findViewById(R.id.tv_average_speed);

        return viewHolder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final SegmentPageList segmentPageList, int position) {
        // Running time is in seconds and formatted by TimeUtils.secToTime.
        long timeSecond = segmentPageList.getRunTimeSecond();
        // Input and output use the same pattern; only the time zone changes from UTC to local.
        holder.tvTime.setText(TimeUtils.utc2Local(
                segmentPageList.getStartTime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        holder.tvUseTIme.setText(TimeUtils.secToTime(timeSecond));
        // The segment distance is in metres; metre2KiloMe converts it before the "km" suffix is
        // added.
        holder.tvDriveDistance.setText(CalcUtils.metre2KiloMe(segmentPageList.getDistance()) + "km");
        holder.tvAverageSpeed.setText(segmentPageList.getAvgSpeed() + "km/h");

        // Latitude is passed first and longitude second; the converted point from gpsConversion is
        // what the lookup receives.
        MyLatLng myLatLng = new MyLatLng(Double.valueOf(segmentPageList.getStartLat()), Double.valueOf(segmentPageList.getStartLng()));
        // Each bind starts two asynchronous lookups with no caching, so scrolling repeats them. A
        // late callback is ignored once the holder has been reused for another row.
        holder.tvStartLocation.setTag(segmentPageList);
        holder.tvEndLocation.setTag(segmentPageList);
        // Clearing both views keeps a recycled row from showing the previous trip's addresses
        // until its own lookups return.
        holder.tvStartLocation.setText("");
        holder.tvEndLocation.setText("");
        Map.getAddress(mCtx, myLatLng.gpsConversion(myLatLng), new OnGetAddressCallback() {
            @Override
            public void onGetAddress(String address) {
                if (holder.tvStartLocation.getTag() != segmentPageList) {
                    return;
                }
                // A null or empty result shows the search_empty string instead.
                holder.tvStartLocation.setText(TextUtils.isEmpty(address) ? mCtx.getString(R.string.search_empty) : address);
            }
        });
        // Reassigning is harmless: the first lookup already received its own converted point.
        myLatLng = new MyLatLng(Double.valueOf(segmentPageList.getEndLat()), Double.valueOf(segmentPageList.getEndLng()));
        Map.getAddress(mCtx, myLatLng.gpsConversion(myLatLng), new OnGetAddressCallback() {
            @Override
            public void onGetAddress(String address) {
                if (holder.tvEndLocation.getTag() != segmentPageList) {
                    return;
                }
                holder.tvEndLocation.setText(TextUtils.isEmpty(address) ? mCtx.getString(R.string.search_empty) : address);
            }
        });
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView tvTime;
        TextView tvStartLocation;
        TextView tvEndLocation;
        TextView tvUseTIme;
        TextView tvDriveDistance;
        TextView tvAverageSpeed;
    }

}

/*
 * Fills each row of a route-segment list with start and end times, start and end addresses, a
 * distance and a score. createAndBindViewHolder looks up the row's text views into a ViewHoder,
 * and bindDataToView fills them for one Segment. When an address is empty, it is resolved from
 * coordinates by an asynchronous lookup. The holder's segment field lets a result that arrives
 * late be dropped once the row shows a different Segment. The isOBD flag, set at construction,
 * decides whether the score view is made visible and which distance value is displayed.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

public class DeviceRouteAdapter extends BaseViewHolderAdapter<Segment, DeviceRouteAdapter.ViewHoder> {

    /**
     * Fixed at construction; switches both the score view's visibility and the source of the
     * distance text.
     */
    private boolean isOBD;
	
	public DeviceRouteAdapter(Context context, boolean isOBD, ImageHelper imageFetcher) {
		super(context, imageFetcher);
        this.isOBD = isOBD;
	}

	public View createItemView(LayoutInflater layoutInflater, int viewType) {
        return layoutInflater.inflate(R.layout.device_route_item_new, null);
    }

	public ViewHoder createAndBindViewHolder(View convertView, int position) {
		ViewHoder viewHolder = new ViewHoder();
		viewHolder.start_text_time = (TextView) convertView.findViewById(R.id.start_text_time);
		viewHolder.start_address = (TextView) convertView.findViewById(R.id.start_address);
		viewHolder.end_text_time = (TextView) convertView.findViewById(R.id.end_text_time);
		viewHolder.end_address = (TextView) convertView.findViewById(R.id.end_address);
		viewHolder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
        viewHolder.pingfen_text = (TextView) convertView.findViewById(R.id.route_pingfen);

        // Only ever makes the score view visible; when false, the view keeps whatever visibility
        // the layout gives it.
        if (isOBD) {
            viewHolder.pingfen_text.setVisibility(View.VISIBLE);
        }

		return viewHolder;
	}

	public void bindDataToView(final ViewHoder viewHolder, final Segment data, int position) {
		// Set before any lookup starts, so the callbacks below can compare it with the Segment
		// they were created for.
		viewHolder.segment = data;
		viewHolder.start_text_time.setText(String.format(MainApplication.getS(R.string.item_start_time_text), data.getStartTime()));
		viewHolder.end_text_time.setText(String.format(MainApplication.getS(R.string.item_end_time_text), data.getEndTime()));
		
		// A null or empty startAddr takes the lookup branch, where startLat and startLng must
		// parse as numbers or Double.parseDouble throws.
		if (!"".equals(data.startAddr)) {
			viewHolder.start_address.setText(data.startAddr);
		} else {
			MyLatLng startLat = new MyLatLng(Double.parseDouble(data.startLat), Double.parseDouble(data.startLng));
			MyLatLng latLng = startLat.gpsConversion(startLat);
			
			// With network state 0 no lookup is made, so the address view keeps whatever text it
			// already had.
			if (Functions.getNetworkState(mCtx) != 0) {
				// The callback writes into this holder only if the row is still bound to this
				// Segment when the lookup returns.
				Map.getAddress(mCtx, latLng, new OnGetAddressCallback() {
					
					@Override
					public void onGetAddress(String address) {
						// Identity comparison: if the holder was rebound to another Segment
						// meanwhile, this result is ignored.
						if (viewHolder.segment == data) {
							viewHolder.start_address.setText(address);
						}
					}
				});
			}
		}
		// The end address follows the same rules as the start address, including the stale-result
		// check.
		if (!"".equals(data.endAddr)) {
			viewHolder.end_address.setText(data.endAddr);
		} else {
			MyLatLng endLat = new MyLatLng(Double.parseDouble(data.endLat), Double.parseDouble(data.endLng));
			MyLatLng latLng = endLat.gpsConversion(endLat);
			
			if (Functions.getNetworkState(mCtx) != 0) {
				Map.getAddress(mCtx, latLng, new OnGetAddressCallback() {
					
					@Override
					public void onGetAddress(String address) {
						if (viewHolder.segment == data) {
							viewHolder.end_address.setText(address);
						}
					}
				});
			}
		}
		// Divides distance by 1000 for the format string, so 2500 becomes 2.5; this is computed
		// even for OBD rows, where it goes unused.
		Float dis = (float) (data.distance / 1000.0);
		String strDis = String.format(MainApplication.getS(R.string.item_distance_all), dis);

        if (isOBD) {
            // OBD rows show the raw mileage value with a literal "km" suffix instead of the
            // formatted distance.
            viewHolder.distance_text.setText(data.mileage + "km");
        } else {
            viewHolder.distance_text.setText(strDis);
        }

        // The score text is written for every row, even when the score view was never made
        // visible.
        viewHolder.pingfen_text.setText(data.score + MainApplication.getS(R.string.device_route_score));
	}

	/**
	 * Holds one row's views and the Segment currently bound to them.
	 */
	class ViewHoder {
        Segment segment;
        TextView pingfen_text;
        TextView start_text_time;
		TextView start_address;
		TextView end_text_time;
		TextView end_address;
		TextView distance_text;
	}
}

/*
 * Shows LocationResult search hits as list rows, with the keywords on one line and the address
 * below. createItemView inflates a row, createAndBindViewHolder has xUtils fill the holder's
 * annotated TextViews from that row, and bindDataToView copies one result into them.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.map.LocationResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchResultAdapter extends BaseViewHolderAdapter<LocationResult,SearchResultAdapter.ViewHolder> {

    public SearchResultAdapter(Context context, ImageHelper ih) {
        super(context, ih);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // The row is inflated with no parent, so the root's layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.device_search_foot_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View parent, int position) {
        ViewHolder viewHolder = new ViewHolder();
        ViewUtils.inject(viewHolder, parent);
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, LocationResult data, int position) {
        viewHolder.keywords.setText(data.keywords);
        // An address that contains "null" anywhere, for example "null null", is shown blank.
        // data.address itself must be non-null for this check.
        if (data.address.contains("null")) {
            viewHolder.address.setText("");
        }else {
            viewHolder.address.setText(data.address);
        }
    }

    static class ViewHolder {

        @ViewInject(R.id.device_fence_search_key)
        public TextView keywords;

        @ViewInject(R.id.device_fence_search_addr)
        public TextView address;
    }

}

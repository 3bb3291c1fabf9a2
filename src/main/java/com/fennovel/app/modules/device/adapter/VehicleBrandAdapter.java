/*
 * Lists vehicle brands in a BRVAH multi-type list, where each item's type selects its row layout.
 * Type 1 rows show a prefix and the brand, and type 2 rows show only the brand.
 */
package com.fennovel.app.modules.device.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.entitys.VehicleBrandItem;

import java.util.List;

public class VehicleBrandAdapter extends BaseMultiItemQuickAdapter<VehicleBrandItem, BaseViewHolder> {

    public VehicleBrandAdapter(List<VehicleBrandItem> data) {
        super(data);
        // These type numbers must match the cases in convert, or a row's layout and its binding
        // code disagree.
        addItemType(1, R.layout.item_brand_head_and_text);
        addItemType(2, R.layout.item_brand_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleBrandItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tvPre, item.preName);
                helper.setText(R.id.tvBrand, item.vehicleBrand);
                break;
            case 2:
                helper.setText(R.id.tvBrand, item.vehicleBrand);
                break;
            // Rows of any other type get no text bound.
            default:
        }
    }
}

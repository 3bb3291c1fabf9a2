/*
 * Returns a vehicle brand, with result code 3002, to the screen that started it for a result.
 * onCreate shows the manual entry area and hides the list, and the confirm button sends the typed
 * name back as both brand id and name. onEventMainThread can also turn a GetVehicleBrandList reply
 * into a grouped list whose rows return the chosen brand the same way.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.VehicleBrand;
import com.fennovel.app.entitys.VehicleBrandItem;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.VehicleBrandAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_vehicle_brand)
//车辆品牌
public class VehicleBrandActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mBrandNameET)
    EditText mBrandNameET;
    private VehicleBrandAdapter mVehicleBrandAdapter;
    private List<VehicleBrandItem> mVehicleBrandItemList;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.CarBrand);
        getNavigation().setShowRightButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so GetVehicleBrandList replies reach onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);//注册eventbus

        findViewById(R.id.mEnLL).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.bt_confirm).setOnClickListener(this);

    }

    private void getVehicleBrandList() {
        mSProxy.Method("GetVehicleBrandList");
    }


    public void onEventMainThread(EventBusModel ms) {
        if (ms.flag.equals(C.message.getSuccessFlag("GetVehicleBrandList"))) {
            closeProgressDialog();//隐藏加载框
            PackageModel p = ms.getData();
            if (ms.getCode() == 0) {
                mVehicleBrandItemList = new ArrayList<>();
                // Each element is a group holding a prefix and its brands. Only the first brand of
                // the first group is taken, as a plain row with no header. In each later group the
                // first brand becomes a type-1 row that also carries the group prefix, and the
                // rest become type-2 rows. For groups [X: a, b] and [Y: c, d] the list is a(2),
                // c(1, prefix Y), d(2).
                for (int i = 0; i < ((List) p.getData()).size(); i++) {
                    if (i == 0) {
                        VehicleBrandItem item = new VehicleBrandItem(2);
                        item.vehicleBrand = ((VehicleBrand.ResultBean) ((VehicleBrand) ((List) p.getData()).get(i)).getResult().get(0)).getBrandName();
                        item.brandId = ((VehicleBrand.ResultBean) ((VehicleBrand) ((List) p.getData()).get(i)).getResult().get(0)).getBrandId();
                        mVehicleBrandItemList.add(item);
                    } else {
                        for (int j = 0; j < ((VehicleBrand) ((List) p.getData()).get(i)).getResult().size(); j++) {
                            VehicleBrandItem item = null;
                            if (j == 0) {
                                item = new VehicleBrandItem(1);
                                item.preName = ((VehicleBrand) ((List) p.getData()).get(i)).getPrefix();
                            } else {
                                item = new VehicleBrandItem(2);
                            }
                            item.vehicleBrand = ((VehicleBrand.ResultBean) ((VehicleBrand) ((List) p.getData()).get(i)).getResult().get(j)).getBrandName();
                            item.brandId = ((VehicleBrand.ResultBean) ((VehicleBrand) ((List) p.getData()).get(i)).getResult().get(j)).getBrandId();
                            mVehicleBrandItemList.add(item);
                        }
                    }
                }
                mVehicleBrandAdapter = new VehicleBrandAdapter(mVehicleBrandItemList);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(mVehicleBrandAdapter);
                // The position indexes mVehicleBrandItemList directly, so header rows also return
                // their brand. The 3002 result code matches CODE_SELECT_BRAND in
                // VehicleBindActivity.
                mVehicleBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("brandId", mVehicleBrandItemList.get(position).brandId);
                        intent.putExtra("brandName", mVehicleBrandItemList.get(position).vehicleBrand);
                        setResult(3002, intent);
                        finish();
                    }
                });
            } else {
                showToast(ms.getData().msg);
            }

        } else if (ms.flag.equals(C.message.getFailureFlag("GetVehicleBrandList"))) {
            closeProgressDialog();//隐藏加载框
            showToast(RetCode.getCodeMsg(activity, ms.getCode()));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_confirm) {
            // Surrounding spaces are trimmed, so an input of '  ABC ' returns ABC. Input of only
            // spaces counts as empty and shows a hint instead of finishing.
            String brandName = mBrandNameET.getText().toString().trim();
            if (TextUtils.isEmpty(brandName)) {
                ToastUtil.showToast(activity, R.string.please_enter_the_vehicle_brand_name);
            } else {
                Intent intent = new Intent();
                // A typed brand has no server id, so the name fills both extras, and
                // VehicleBindActivity then sends the name as the brand id.
                intent.putExtra("brandId", brandName);
                intent.putExtra("brandName", brandName);
                setResult(3002, intent);
                finish();
            }
        }
    }
}

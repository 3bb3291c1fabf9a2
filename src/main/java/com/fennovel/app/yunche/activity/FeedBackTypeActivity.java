/*
 * Shows the feedback types fetched from the server in a list and opens the feedback form for the
 * tapped type. onCreate binds an initially empty list to the adapter and requests
 * GetUserFeedbackType. The reply, delivered by EventBus to onEventMainThread, fills that same list
 * and refreshes the adapter. Tapping a row starts FeedBackActivity with that type's id as a string
 * extra named typeId.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.adapter.FeedBackTypeAdapter;
import com.fennovel.app.yunche.entity.FeedBackType;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@ContentView(R.layout.acticity_feed_back_type)
public class FeedBackTypeActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    private FeedBackTypeAdapter mFeedBackTypeAdapter;
    private String mImei;
    /**
     * Backing list shared with the adapter; it is filled in place, so the adapter shows the new
     * rows after notifyDataSetChanged.
     */
    private List<FeedBackType> mFeedBackTypes;
    private FeedBackType mFeedBackType;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.feedback));
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));
        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        mFeedBackTypes = new ArrayList<>();
        mFeedBackTypeAdapter = new FeedBackTypeAdapter(mFeedBackTypes, this, 0);
        listView.setAdapter(mFeedBackTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(FeedBackTypeActivity.this,FeedBackActivity.class);
                // The id becomes a string by concatenation, matching the getStringExtra read in
                // FeedBackActivity.
                i.putExtra("typeId",""+mFeedBackTypes.get(position).getId());
                startActivity(i);
            }
        });
        getInfo();
    }

    private void getInfo() {
        mSProxy.Method("GetUserFeedbackType");
    }

    /**
     * Posts an updateFeedBackType event carrying mFeedBackType to every registered subscriber,
     * then closes this screen.
     */
    private void JumpFinish() {
        EventBusModel em = new EventBusModel();
        em.flag = "updateFeedBackType";
        em.caller = "updateFeedBackType";
        em.data = mFeedBackType;
        EventBus.getDefault().post(em);
        finish();
    }


    public void onEventMainThread(EventBusModel em) {
        if (em.flag.equals(C.message.getSuccessFlag("GetUserFeedbackType"))) {
            closeProgressDialog();
            PackageModel data = em.getData();
            if (em.getCode() == 0) {
                // addAll appends, so each successful reply adds its rows to those already shown.
                mFeedBackTypes.addAll((Collection<? extends FeedBackType>) data.getData());
                mFeedBackTypeAdapter.notifyDataSetChanged();
            } else {
                showToast(em.getData().msg);
            }
        } else if (em.flag.equals(C.message.getFailureFlag("GetUserFeedbackType"))) {
            closeProgressDialog();
            // On a failure flag, RetCode maps the error code to a message for the toast.
            showToast(RetCode.getCodeMsg(this, em.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so replies stop arriving once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

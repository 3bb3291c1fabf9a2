/*
 * Builds a grid of remote-control actions for one device, choosing cells from capability flags
 * passed in the launching intent. The capture cell opens MediaPhotographActivity with the same
 * flags. The live-video cell sends a device-state query and waits for the reply on EventBus.
 * onEventMainThread handles the reply: a success with code 255 opens RemoteRealTimeActivity, and
 * any other outcome shows a message. shoudCansel drops replies that arrive after the wait dialog
 * is dismissed or the activity is destroyed. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.ControlBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_remote_control)
public class RemoteControlActivity extends BaseActivity {
    
    @ViewInject(R.id.mGridView)
    GridView mGridView;
    /**
     * Overwritten in onCreate by the "imei" intent extra, which gives null if that extra is
     * absent.
     */
    private String mImei = "358750055661118";
    /**
     * Each flag is false when its intent extra is missing.
     */
    private boolean rvcFlag, photoFlag, cameraFlag, videoFlag;
    private GridAdapter mGridAdapter;
    /**
     * Cells use id 1 for capture and id 2 for live video. The click handler branches on the id,
     * not the position, because cells may be absent.
     */
    private List<ControlBean> listData;
    /**
     * While true, onEventMainThread ignores incoming events.
     */
    private boolean shoudCansel = false;
    
    @Override
    public void initNavigationBar() {
        getNavigation().setShowRightImage(false);
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("home_menu_remote_control"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered before the request can be sent, so the state reply reaches onEventMainThread.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        rvcFlag = getIntent().getBooleanExtra("rvcFlag", false);
        photoFlag = getIntent().getBooleanExtra("photoFlag", false);
        cameraFlag = getIntent().getBooleanExtra("cameraFlag", false);
        videoFlag = getIntent().getBooleanExtra("videoFlag", false);
        initView();
    }
    
    private void initView() {
        listData = new ArrayList<>();
        
        
        // At most one id-1 cell is added. The three branches differ only in the label key.
        // Example: photoFlag true, videoFlag false, rvcFlag true gives two cells, the "paizhao"
        // cell at position 0 and live video at position 1.
        if (photoFlag && videoFlag) {
            ControlBean paishe = new ControlBean();
            paishe.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            paishe.text = mLanguageUtil.getString("activity_remote_control_shipingpaizhao");
            paishe.id = 1;
            listData.add(paishe);
            
            
        } else if (photoFlag) {
            ControlBean paishe = new ControlBean();
            paishe.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            paishe.text = mLanguageUtil.getString("activity_remote_control_paizhao");
            paishe.id = 1;
            listData.add(paishe);
            
        } else if (videoFlag) {
            ControlBean paishe = new ControlBean();
            paishe.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            paishe.text = mLanguageUtil.getString("activity_remote_control_shiping");
            paishe.id = 1;
            listData.add(paishe);
        }
        
        // The grid therefore holds 0 to 2 cells.
        if (rvcFlag) {
            ControlBean shipin = new ControlBean();
            shipin.imgRes = R.drawable.activity_remote_control_icon_shishishipin;
            shipin.text = mLanguageUtil.getString("activity_remote_control_shishishiping");
            shipin.id = 2;
            listData.add(shipin);
        }
        
        // The adapter keeps the same list reference, so the click handler and the adapter read the
        // same cells.
        mGridAdapter = new GridAdapter(listData, this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listData.get(position).id == 1) {//跳转到多媒体拍摄的界面
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putBoolean("cameraFlag", cameraFlag);
                    bundle.putBoolean("videoFlag", videoFlag);
                    bundle.putBoolean("photoFlag", photoFlag);
                    startActivity(MediaPhotographActivity.class, bundle);
                } else if (listData.get(position).id == 2) {//请求设备状态，成功后进入实时视频界面
                    LogUtil.d("tdw 实时视频发送指令");
                    getDeviceState();
                }
            }
        });
        mGridView.setAdapter(mGridAdapter);
    }
    
    
    /**
     * Renders each ControlBean as an icon plus a label.
     */
    public class GridAdapter extends BaseAdapter {
        
        private List<ControlBean> mDatas;
        private LayoutInflater mInflater;
        private ImageHelper mImageHelper;
        
        public GridAdapter(List<ControlBean> mDatas, Context context) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
            
            
        }
        
        @Override
        public int getCount() {
            return mDatas.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // The item id is just the position; the ControlBean id is read from the list instead.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ControlBean b = mDatas.get(position);
            
            // Inflates only when no recycled view is passed in. The holder stored as the tag lets
            // later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                
                convertView = mInflater.inflate(R.layout.activity_remote_control_gride_item, null);
                
                holder.ivRmoteView = (ImageView) convertView.findViewById(R.id.ivRmoteView);
                holder.tvRmoteView = (TextView) convertView.findViewById(R.id.tvRmoteView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ivRmoteView.setImageResource(b.imgRes);
            holder.tvRmoteView.setText(b.text);
            
            return convertView;
        }
        
        class ViewHolder {
            ImageView ivRmoteView;
            TextView tvRmoteView;
        }
    }
    
    public void getDeviceState() {
        // Skips the request if the activity is already closing.
        if (this.isFinishing()) return;
        // The same name "send_Seach_Device_State" builds the success and failure flags that
        // onEventMainThread compares against.
        mSProxy.Method("send_Seach_Device_State", mImei, "DVR,ON");
        showProgressDialog(mLanguageUtil.getString("common_wait_text"));
        // Attached after showProgressDialog so it sits on the current dialog. Dismissing the
        // dialog marks the wait as over and later replies are dropped.
        mProgressDialog.getDailog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shoudCansel = true;
            }
        });
        Log.e("", "===请求参数==mImei=" + mImei);
        Log.e("", "===请求参数==Uuid=" + mImei);
        // Resets the flag, which a dismissal of an earlier dialog may have left true, so the reply
        // to this request is handled.
        shoudCansel = false;
    }
    
    /**
     * EventBus delivers every EventBusModel here on the main thread; the flag comparisons pick out
     * the state-query replies.
     */
    public void onEventMainThread(EventBusModel m) {
        // Returns before closeProgressDialog, so ignored events leave the dialog state untouched.
        if (shoudCansel) return;
        closeProgressDialog();
        if (m.flag.equals(C.message.getSuccessFlag("send_Seach_Device_State"))) {
            // Only code 255 opens the live view; any other code is turned into a message by
            // RetCode.getCodeMsg.
            if (m.getCode() == 255) {//显示实时视频界面
                LogUtil.d("tdw json" + m.json);
                Intent intent = new Intent(RemoteControlActivity.this, RemoteRealTimeActivity.class);
                intent.putExtra("IMEI", mImei);
                // The UUID extra is filled with the IMEI as well.
                intent.putExtra("UUID", mImei);
                // Camera presence is passed as the string "1" or "0", not as a boolean.
                if (cameraFlag) {
                    //是否有摄像头 1 为有，0为无
                    intent.putExtra("CAMER_FLAG", "1");
                } else {
                    intent.putExtra("CAMER_FLAG", "0");
                }
                startActivity(intent);
                
            } else {
                LogUtil.d("tdw code" + m.getCode());
                showToast(RetCode.getCodeMsg(this, m.getCode()));
            }
            
        } else if (m.flag.equals(C.message.getFailureFlag("send_Seach_Device_State"))) {
            // A failure flag shows a generic failure toast and does not look at the code.
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further delivery, and setting shoudCansel drops any event already
        // being dispatched.
        EventBus.getDefault().unregister(this);
        shoudCansel = true;
    }
}

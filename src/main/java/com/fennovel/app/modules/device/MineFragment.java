/*
 * The "mine" tab shows the user's name, account, round avatar, app version, an optional company
 * name and an online-user count, and sends taps on its rows to other screens. Most views are bound
 * through xUtils @ViewInject ids. The fragment registers on EventBus in onCreate and unregisters
 * in onDestroy. onEventMainThread handles the GetAppOnlineUserNum and GetSystemUserInfo replies
 * that getAppOnlineUserNum and onResume request. The user name and avatar URL are cached in
 * SharedPre, so onResume can show them before the fresh reply arrives. The clear-cache dialog
 * empties the image loader's disk cache and two folders on external storage.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.setting.AboutActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.PackageUtils;
import com.fennovel.app.yunche.activity.FeedBackTypeActivity;
import com.fennovel.app.yunche.activity.MyCarsActivity;
import com.fennovel.app.yunche.entity.MineInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MineFragment extends BaseFragment{

    @ViewInject(R.id.mine_company_name)
    TextView mtvCompanyName;

    @ViewInject(R.id.tv_login_num)
    TextView tvLoginNum;

    @ViewInject(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @ViewInject(R.id.tv_feedback)
    TextView tvProblems;
    @ViewInject(R.id.tv_server)
    TextView tvServer;
    @ViewInject(R.id.tv_settings)
    TextView tvSettings;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;
    @ViewInject(R.id.tv_command_log)
    TextView tvCommandLog;
    @ViewInject(R.id.fence_manager)
    TextView tvFenceManager;

    @ViewInject(R.id.image_header)
    ImageView image_header;

    @ViewInject(R.id.mine_placeholder_line)
    View placeholderLine;

    /**
     * Unlike the injected fields, this view is looked up by hand in onCreateView.
     */
    private TextView mMineName;
    private ImageLoader mLoader;
    private File mRecordFile;
    private File mAdsFile;
    private SharedPre sharedPre;
    private String companyName;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("myserver"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The company name is read once on attach, so later changes in SharedPre show only after
        // the fragment is attached again.
        sharedPre = SharedPre.getInstance(activity);
        companyName = sharedPre.getUserCompany();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps events flowing while the
        // view is torn down and recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_mine_page, container, false);
        mMineName = (TextView) view.findViewById(R.id.mine_icon_name);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The company name is shown only for one specific application package and only when it is
        // not the empty string.
        if("com.fennovel.connectedRide.ecar".equals(getContext().getPackageName())) {
            if(!"".equals(companyName)) {
                mtvCompanyName.setText(companyName);
                mtvCompanyName.setVisibility(View.VISIBLE);
            }else
                mtvCompanyName.setVisibility(View.GONE);
        }else
            mtvCompanyName.setVisibility(View.GONE);
        // 获取图片缓存文件夹
        mLoader = ImageLoader.getInstance();
        mLoader.getDiskCache().getDirectory();
        // These two folders are touched only by the clear-cache action.
        mRecordFile = new File(Environment.getExternalStorageDirectory()
                + C.FILE_PATH);
        mAdsFile = new File(Environment.getExternalStorageDirectory()
                + C.ADS_PATH);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // For example, version name 2.1.0 shows as "V2.1.0".
        tvVersion.setText("V" + PackageUtils.getVersionName(getContext()));
    }

    public void onEventMainThread(EventBusModel event) {

        // The progress dialog is closed on every event, including ones this fragment does not
        // handle.
        closeProgressDialog();

        if (event.flag.equals(C.message.getSuccessFlag("GetAppOnlineUserNum"))) {
            if(event.getData().code == 0){
                if(!event.getData().isNullRecord){
                    String count = (String) event.getData().getData();
                    // An empty count leaves the label's visibility as it was.
                    if(!count.isEmpty()){
                        tvLoginNum.setText(String.format(mLanguageUtil.getString("mine_login_count"),count));
                        tvLoginNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if (event.flag.equals(C.message.getSuccessFlag("GetSystemUserInfo"))) {
            if(event.getData().code == 0){
                if(!event.getData().isNullRecord){
                    PackageModel model = event.getData();
                    String userName = ((MineInfo) model.getData()).getUserName();
                    mMineName.setText(userName);
                    // The name and URL are cached so the next onResume can show them before this
                    // request returns.
                    sharedPre.saveUserName(userName);
                    String url = ((MineInfo) model.getData()).getHeadImage();
                    sharedPre.saveUserHeadImage(url);
                    if (!TextUtils.isEmpty(url)) {
                        // The image is loaded as a center-cropped bitmap, and the custom target
                        // wraps it in a circular RoundedBitmapDrawable to make a round avatar.
                        Glide.with(getActivity())
                                .load(url)
                                .asBitmap()
                                .centerCrop()
                                .into(new BitmapImageViewTarget(image_header) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getActivity().getResources(),
                                                        resource);
                                        circularBitmapDrawable.setCircular(true);
                                        image_header.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The divider is shown when Constant.MAP_TYPE is "google", ignoring case.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google")||"2".equalsIgnoreCase("9")) {
            placeholderLine.setVisibility(View.VISIBLE);
        }
        // The cached name is shown first; the GetSystemUserInfo reply may replace it shortly
        // after.
        if(sharedPre.getUserName()!=null&&!sharedPre.getUserName().equals("")){
        mMineName.setText(sharedPre.getUserName());
        }
        tvPhoneNumber.setText(getString(R.string.common_account) + "：" + sharedPre.getAccount());
        if(!"".equals(SharedPre.getInstance(getActivity()).getUserHeadImage()))
        {
            Glide.with(getActivity())
                    .load(SharedPre.getInstance(getActivity()).getUserHeadImage())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(image_header) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(),
                                            resource);
                            circularBitmapDrawable.setCircular(true);
                            image_header.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        // Fresh user info is requested on every resume, and its handler updates both the views and
        // the cache.
        getSystemUserInfo();
    }

    private void getSystemUserInfo(){
        mSProxy.Method("GetSystemUserInfo");
    }

    @OnClick({R.id.mine_server_layout, R.id.mine_share_layout,R.id.mine_command_layout,R.id.mine_fence_layout,R.id.mine_feedback_layout,
            R.id.mine_setting_layout, R.id.image_header, R.id.viewMineInfo,R.id.viewMyCars, R.id.tv_command_log
        })
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the profile row both open the same screen.
            case R.id.image_header:
            case R.id.viewMineInfo:
                startActivity(MineInfoActivity.class);
               break;
            case R.id.viewMyCars:
                Intent intent = new Intent(getActivity(), MyCarsActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_share_layout:
                startActivity(ChooseShareVehicleActivity.class);
                break;
            case R.id.mine_server_layout:
                startActivity(MineServerProviderActivity.class);
                break;
            case R.id.mine_command_layout://清除缓存
                final AlertDialog dialog;
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                // The custom layout is set on the window after show(), because the dialog installs
                // its own layout when first shown and would replace content set earlier.
                dialog.getWindow().setContentView(R.layout.setting_clean_dialog);
                TextView mTextView = (TextView)dialog.getWindow().findViewById(R.id.tv_clean_confirm);
                TextView tvNotifyTitle = (TextView)dialog.getWindow().findViewById(R.id.notify_title);
                tvNotifyTitle.setText(mLanguageUtil.getString("set_clear_caches"));
                mTextView.setText(mLanguageUtil.getString("common_text_OK"));
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The success toast appears whatever the delete calls return.
                        mLoader.clearDiskCache();
                        deleteFile(mRecordFile);
                        deleteFile(mAdsFile);
                        ToastUtil.showToast(getActivity(), R.string.clear_catch_success);
                    }
                });
                TextView mTextViewCancle = (TextView)dialog.getWindow().findViewById(R.id.tv_clean_cancle);
                mTextViewCancle.setText(mLanguageUtil.getString("common_cancel_text"));
                mTextViewCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.mine_feedback_layout://反馈管理
                startActivity(FeedBackTypeActivity.class);
                break;
            case R.id.mine_fence_layout://围栏管理
                startActivity(FenceManagerActivity.class);
                break;
            case R.id.mine_setting_layout:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_command_log:
                startActivity(CommandLogActivity.class);
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 获取APP登录人数
     */
    public void getAppOnlineUserNum() {
        // This dialog is closed by closeProgressDialog in onEventMainThread when any event
        // arrives.
        showProgressDialog(" ");
        mSProxy.Method("GetAppOnlineUserNum", "");
    }

    /**
     * Deletes recursively: a file is removed directly, and a directory has its children deleted
     * depth-first before the directory itself. For example, folder A holding file f and subfolder
     * B holding g deletes f, then g, then B, then A. A null from listFiles skips the children, and
     * every delete result is ignored.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFile(files[i]);
                    }
                }
            }
            // For a plain file this second delete finds nothing left to remove.
            file.delete();
        }
    }
}

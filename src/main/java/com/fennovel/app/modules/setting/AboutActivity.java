/*
 * Runs the About settings page. It shows the installed version name and opens the feature and
 * privacy-policy pages. It also checks for an app update through UpdateManager, which reports back
 * through the UpdateCallBack methods. A DownloadDialog fragment under the tag "DownloadDialog"
 * shows the update offer and its progress, and its confirm or cancel events come back through
 * onUpdateSure and onUpdateCancel. isVisible tracks the time between onResume and onPause. A
 * response that arrives while the page is hidden cancels the pending download instead of showing
 * the dialog, and onPause also cancels a waiting download and removes the dialog.
 */
package com.fennovel.app.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.UpdateManager;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.UpdateInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.NewFunctionActivity;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DownloadDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

@ContentView(R.layout.setting_about_activity)
public class AboutActivity extends BaseActivity implements UpdateManager.UpdateCallBack, DownloadDialog.OnUpdateEventListener {
    @ViewInject(R.id.setting_about_tv)
    TextView tvCheckVersion;
    @ViewInject(R.id.setting_about_tv1)
    TextView tvNewVersion;
    @ViewInject(R.id.setting_function_tv)
    TextView tvFunction;
    @ViewInject(R.id.privacy_policy_tv)
    TextView tvPrivacy;

    @ViewInject(R.id.privacy_policy_layout)
    View privacyPolicy;

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.common_about_text));
    }

    @ViewInject(R.id.tv_now_version)
    TextView curruntVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The privacy-policy row is shown only when Constant.MAP_TYPE equals "google", ignoring
        // case. Otherwise it keeps whatever visibility the layout gives it.
        if(Constant.MAP_TYPE.equalsIgnoreCase("google")){
            privacyPolicy.setVisibility(View.VISIBLE);
        }

        try {
            PackageManager manager = this.getPackageManager();
            // The package name is read back from the PackageManager and then used for a second
            // lookup that returns versionName. If either lookup fails, the stack trace is printed
            // and the version text is not set.
            String packageName = manager.getPackageInfo(this.getPackageName(), 0).packageName;

            String versioncode = manager.getPackageInfo(packageName, 0).versionName;
            curruntVersion.setText("VERSION " + versioncode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tvCheckVersion.setText(getString(R.string.common_update_text));
        tvNewVersion.setText(getString(R.string.common_vesion_text));
        tvFunction.setText(getString(R.string.common_function_text));
        tvPrivacy.setText(getString(R.string.privacy_policy_text));
    }

    @OnClick({R.id.setting_about_layout, R.id.setting_function_layout,R.id.privacy_policy_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_about_layout: {
                // A network state of 0 is treated as offline: the user sees a toast and no update
                // check starts.
                if (Functions.getNetworkState(this) == 0) {
                    showToast(getString(R.string.protocol_network_none));
                } else {
                    versionUpdate(UpdateManager.FLAG_SHOW_UPDATE_INFO);
                }
            }
            break;
            case R.id.setting_function_layout: {
                startActivity(NewFunctionActivity.class);
            }
            break;

            case R.id.privacy_policy_layout: {
                startActivity(PrivacyPolicyActivity.class);
            }
            break;

            default: {
            }
            break;
        }
    }

    /**
     * Sends the current package name and numeric versionCode to a new UpdateManager, passing the
     * version code as a string, for example "37". Each call replaces mUpdateManager, so later
     * callbacks and cancels act on the newest check.
     */
    private void versionUpdate(@NonNull String TAG) {
        String packageNames = null;
        int versionCode = 0;
        try {
            PackageManager manager = MainApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            packageNames = info.packageName;
            versionCode = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the lookup fails, packageNames stays null and the version is sent as "0".
            versionCode = 0;
        }
        mUpdateManager = new UpdateManager(TAG);
        mUpdateManager.setUpdateCallBack(this);
        mUpdateManager.execute(packageNames, "" + versionCode);
    }

    private boolean isVisible;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // Only a manager that is waiting for the user's decision is cancelled. Then any open
        // dialog is removed, whether or not a check is running.
        if (null != mUpdateManager && mUpdateManager.isAwait()) {
            mUpdateManager.cancelDownload();
        }
        this.removeDownloadDialog();
    }

    private UpdateManager mUpdateManager;

    @Override
    public void onUpdateResponse(final UpdateInfo info) {
        closeProgressDialog();
        // The dialog is committed only while the page is resumed. Otherwise the offer is dropped
        // by cancelling the download.
        if (isVisible) {
            showUpDateDialog(info);
        } else {
            mUpdateManager.cancelDownload();
        }
    }

    private void showUpDateDialog(UpdateInfo info) {
        // Removing any earlier dialog first keeps at most one "DownloadDialog" fragment attached.
        // The returned manager is reused for the add.
        FragmentManager manager = this.removeDownloadDialog();
        mDownloadDialog = DownloadDialog.newInstance(info);
        mDownloadDialog.setOnUpdateEventListener(this);
        // commitNowAllowingStateLoss runs the transaction at once and does not throw if the
        // activity state was already saved.
        manager.beginTransaction().add(mDownloadDialog, "DownloadDialog").commitNowAllowingStateLoss();
    }

    @NonNull
    private FragmentManager removeDownloadDialog() {
        FragmentManager manager = getSupportFragmentManager();
        DownloadDialog old = (DownloadDialog) manager.findFragmentByTag("DownloadDialog");
        if (old != null) {
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        return manager;
    }

    @Override
    public void onUpdateError(final String errorMessage) {
        // The work is posted to the UI thread, so dialogs and the toast are touched there whatever
        // thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                closeProgressDialog();
                showToast(errorMessage);
            }
        });
    }

    private void closeDialog() {
        Fragment old = getSupportFragmentManager().findFragmentByTag("DownloadDialog");
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
        }

    }

    @Override
    public void onUpdateFileSuccess(File apkFile) {
        closeDialog();
        closeProgressDialog();
        installApk(MainApplication.getInstance(), apkFile);
    }

    private DownloadDialog mDownloadDialog;

    @Override
    public void onUpdateProgress(long total, long current) {
        // Uses long arithmetic before the cast. For example, current 512 and total 2048 give 100 *
        // 512 / 2048 = 25.
        int progress = (int) (100 * current / total);
        if (null != mDownloadDialog) {
            mDownloadDialog.updateProgress((int) total, (int) current, progress);
        }
    }

    @Override
    public void onUpdateStart(long total) {
        if (null != mDownloadDialog) {
            mDownloadDialog.startUpdate((int) total);
        }
    }

    @Override
    public void onUpdateSure() {
        // With no manager, or one not waiting for a decision, a fresh check starts. Only a waiting
        // manager goes straight to downloading.
        if (null == mUpdateManager) {
            versionUpdate("TAG_SHOW_UPDATE_INFO");
        } else if (mUpdateManager.isAwait()) {
            mUpdateManager.startDownLoad();
        } else {
            versionUpdate("TAG_SHOW_UPDATE_INFO");
        }
    }

    @Override
    public void onUpdateCancel() {
        mUpdateManager.cancelDownload();
    }

    private void installApk(Context context, File file) {
        if (null == context || null == file) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK is added because the caller passes the application context, and starting an
        // activity from a non-activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type routes the view intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

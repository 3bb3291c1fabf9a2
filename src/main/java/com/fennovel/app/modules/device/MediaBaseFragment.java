/*
 * Base for fragments hosted by MediaVideoDetailsActivity that delete a device file through the
 * service proxy and learn the result from the event bus. Each fragment registers on the bus when
 * attached and unregisters when detached. deleteUserFile stores the file's key and shows a wait
 * dialog, and onEventMainThread then closes the dialog, shows the outcome and, on success, posts
 * the key and this fragment for others to update from. Subclasses supply delete() and share the
 * progress-dialog helpers.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fennovel.app.common.C;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhotoVieoData;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.WaitProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

abstract public class MediaBaseFragment extends Fragment{

    /**需要显示的文件都已这个字符串为前缀**/
    public static String SHARE_FILE_FLAG = "share_";

    public static final String ACTION_SAVE_FILE = "SAVE_FILE";  //下载 复制的方法名
    public static final String ACTION_SHARE_FILE = "SHARE_FILE";//分享
    public static final int ON_FILE_SAVE_COMPLETE  = 1;  //文件复制或者下载成功的标志
    public static final int ON_FILE_SAVE_FAILED  = 2;     //请求底层复制该文件发生异常
    public static final int ON_SOURCE_FILE_GET_SUCCESSFUL = 3 ;    //获取原始文件成功
    public static final int ON_SOURCE_FILE_GET_FAILED = 4;  //原始文件获取失败

    /**
     * Resolved once, when the class loads, from the public DCIM directory on external storage.
     */
    public static final String TARGET_FILE_PARENT_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(); //目标文件的父目录的路径
    public boolean mIsshow = true;
    private String mKey; //删除该张照片完整路径的key值
    protected WaitProgressDialog mProgressDialog = null; // 显示进度条
    private MediaVideoDetailsActivity mMediaVideoDetailsActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MediaVideoDetailsActivity, or this cast throws; its isClickToCel flag
        // decides whether delete replies are handled.
        mMediaVideoDetailsActivity = (MediaVideoDetailsActivity)context;
        // Paired with the unregister in onDetach, so bus events reach the fragment only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does nothing here; subclasses may override it to react to plain string events.
     */
    public void onEvent(String event){}


    public abstract void delete();


    /**
     * 删除图片
     * @param docId
     * @param key
     * @param position
     */
    protected void deleteUserFile(String docId, String key, int position) {
        //显示进度条
        showProgressDialog("删除中~");
        //赋值
        mKey = key;
        // An exception from the request is printed and not rethrown, leaving the dialog and mKey
        // as already set.
        try {
            Log.e("media","deleteUserFile: 81------------------");
            // The file is identified by both docId and key; the outcome comes back as a bus event
            // handled in onEventMainThread.
            ServiceProcessProxy.getInstance().Method("delete_Device_FIle_By_FileId",docId,key);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 删除事件
     * @param packageModelEventBusModel
     */
    public void onEventMainThread(EventBusModel<PackageModel<List<PhotoVieoData>>> packageModelEventBusModel) {
        // Every attached fragment gets this reply; it is handled only by one holding a key, and
        // only while the activity's isClickToCel flag is set.
        if (packageModelEventBusModel.flag.equals(C.message.getSuccessFlag("delete_Device_FIle_By_FileId")))  {
            //只处理由详情页点击发起的删除
            if(mMediaVideoDetailsActivity.isClickToCel && mKey != null){
                closeProgressDialog();
                Log.e("media","onEventMainThread:响应92 ");
                mMediaVideoDetailsActivity.isClickToCel = false;//防止下次无意实现
                // 网络成功
                if (packageModelEventBusModel.getCode() == 0) {
                    ToastUtil.showToast(getActivity(),"删除成功!");
                    //post mKey 更新fragmentItem的适配器
                    EventBus.getDefault().post(new EventBusModel<>("entity",mKey));
                    //更新适配器
                    EventBus.getDefault().post(new EventBusModel<>("fragment",this));
                } else {//code错误
                    ToastUtil.showToast(getActivity(),"删除失败");
                }
                // Clearing the key makes any repeated success reply fail the check above.
                mKey = null;
            }

        } else if (packageModelEventBusModel.flag.equals(C.message.getFailureFlag("delete_Device_FIle_By_FileId"))) {
            //网络请求失败
            closeProgressDialog();
            // Failure replies skip the isClickToCel and key checks, so any failure closes this
            // fragment's dialog and clears its key.
            mKey = null;
            ToastUtil.showToast(getActivity(),"删除失败");
        }
    }


    /**
     * 显示进度条
     * @param message
     * @param cancelable
     */
    public void showProgressDialog(String message, boolean cancelable) {
        // Closing first keeps at most one dialog showing; each call builds a new
        // WaitProgressDialog.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), message, cancelable);
    }

    /**
     * The shorter overloads default cancelable to true, and resource ids are turned into text with
     * getString.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId), true);
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        showProgressDialog(getString(resId), cancelable);
    }

    public void closeProgressDialog() {
        // The reference is kept after dismissing, so a later call dismisses the same dialog again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

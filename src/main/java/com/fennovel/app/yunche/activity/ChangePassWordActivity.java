/*
 * Collects a feedback text, an optional phone number and up to four picked images, then submits
 * them. Picked image paths build up in dataList, and setImage and displayImage redraw the four
 * thumbnail slots from that list. Submitting with images first requests an upload token through
 * mSProxy. The EventBus reply starts one background upload per image, and each upload adds its
 * returned key to upimg_key_list. When the key count matches the image count, the handler calls
 * doCommit on the main thread, which joins the keys and sends the feedback request; a successful
 * reply closes the screen.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.GlideImageLoad;
import com.fennovel.app.yunche.entity.QiNiuToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils annotations tie this activity to its layout and bind each annotated view field below
 * by its resource id.
 */
@ContentView(R.layout.acticity_feed_back)
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etContent)
    EditText etContent;

    @ViewInject(R.id.etPhoneNum)
    EditText etPhoneNum;

    @ViewInject(R.id.ivAddImage1)
    ImageView ivAddImage1;

    @ViewInject(R.id.ivAddImage2)
    ImageView ivAddImage2;

    @ViewInject(R.id.ivAddImage3)
    ImageView ivAddImage3;

    @ViewInject(R.id.ivAddImage4)
    ImageView ivAddImage4;

    @ViewInject(R.id.ivDelete1)
    ImageView ivDelete1;

    @ViewInject(R.id.ivDelete2)
    ImageView ivDelete2;

    @ViewInject(R.id.ivDelete3)
    ImageView ivDelete3;

    @ViewInject(R.id.ivDelete4)
    ImageView ivDelete4;

    @ViewInject(R.id.tvCurrentImageNum)
    TextView tvCurrentImageNum;

    private ImagePicker imagePicker;
    /**
     * Request code passed to the picker, checked again in onActivityResult so that only this
     * picker's results are read.
     */
    private static final int IMAGE_PICKER = 200;

    /**
     * typeId comes from the launching intent; fullImageUrl is rebuilt from scratch on every
     * doCommit.
     */
    private String typeId, fullImageUrl = "";
    /**
     * Local file paths in slot order: index i is drawn in ivAddImage(i+1) and removed by
     * ivDelete(i+1). The size is held to at most 4 by the check in onClick and by the picker's
     * select limit.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    private String mUptoken, mUpUrl;
    /**
     * Keys returned by finished uploads. They are added in the order uploads complete, which need
     * not match dataList order.
     */
    private ArrayList<String> upimg_key_list = new ArrayList<>();

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. This lets upload threads trigger UI work; 0x333 means every picked image has a key.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 0x333){

                // The progress dialog opened at submit stays up until the feedback reply closes
                // it.
                doCommit();
            }
            // 0x334: an upload failed or gave no key, so the feedback is not sent.
            if(msg.what == 0x334){
                closeProgressDialog();
                showToast(R.string.protocol_send_failure_and_error_code);
            }
        }
    };

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("意见反馈");
        // The right navigation button only closes the screen.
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
        // Registers for onEventMainThread replies; onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        //先装载id
        typeId = getIntent().getStringExtra("typeId");

        imagePicker = ImagePicker.getInstance();
        // Sets up the shared picker before setImage draws the empty state.
        initImagePick();
        setImage();

    }

    private void initImagePick() {
        imagePicker.setImageLoader(new GlideImageLoad());       //设置图片加载器
        imagePicker.setShowCamera(true);                        //显示拍照按钮
        imagePicker.setCrop(true);                              //允许裁剪
        imagePicker.setSaveRectangle(true);                     //是否按矩形区域保存
        // Starting limit only; each tap on a slot lowers it to the number of free slots.
        imagePicker.setSelectLimit(4);                          //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);    //裁剪框的形状
        // The crop box is 800×800 px and the saved file is scaled to 1000×1000 px.
        imagePicker.setFocusWidth(800);                         //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                        //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                           //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                           //保存文件的高度。单位像素
    }

    /**
     * Handles network replies, choosing on the event flag: token success or failure, and feedback
     * success or failure. In a success-flagged reply, code 0 means accepted; any other code shows
     * the server's message.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusModel event) {

        if (event.flag.equals(C.message.getSuccessFlag("GetQinNiuToken"))) {

            closeProgressDialog();
            PackageModel result = event.getData();

            if(event.getCode() == 0){
                // The token reply carries both the upload token and the bucket URL.
                mUptoken = ((QiNiuToken)result.getData()).getToken();
                mUpUrl = ((QiNiuToken)result.getData()).getBucketnameUrl();

                // Starts one upload thread per image. For example, 3 images give 3 uploads, and
                // the commit fires when upimg_key_list reaches 3 entries.
                for (int i = 0; i < dataList.size(); i++) {
                    getUpimg(dataList.get(i));
                }
            }else {
                showToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetQinNiuToken"))) {
            closeProgressDialog();
            // Failure flags carry only a code, which RetCode turns into a message.
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        } else if (event.flag.equals(C.message.getSuccessFlag("AddUserFeedback"))) {

            closeProgressDialog();
            PackageModel result = event.getData();

            if(event.getCode() == 0){
                showToast(result.msg);
                // A successful feedback submission closes the screen after the toast.
                finish();
            }
            else {
                showToast(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("AddUserFeedback"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);;
    }

    @Override
    @OnClick({R.id.ivAddImage1, R.id.ivAddImage2, R.id.ivAddImage3, R.id.ivAddImage4, R.id.ivDelete1, R.id.ivDelete2, R.id.ivDelete3, R.id.ivDelete4, R.id.btSubmit})
    public void onClick(View v) {

        // Any of the four slots opens the picker. For example, with 1 image already picked the
        // limit becomes 4 - 1 = 3.
        if (v.getId() == R.id.ivAddImage1 || v.getId() == R.id.ivAddImage2 || v.getId() == R.id.ivAddImage3 || v.getId() == R.id.ivAddImage4) {

            // With all four slots filled, the tap is ignored.
            if (dataList.size() >= 4) {
                return;
            }

            imagePicker.setSelectLimit(4 - dataList.size());
            startActivityForResult(new Intent(ChangePassWordActivity.this, ImageGridActivity.class), IMAGE_PICKER);

        } else if (v.getId() == R.id.ivDelete1) {
            // Removing shifts later paths one slot left, so setImage redraws every slot from the
            // new order. ivDeleteN is visible only when at least N images exist, which keeps
            // remove(N-1) in range.
            dataList.remove(0);
            setImage();
        } else if (v.getId() == R.id.ivDelete2) {
            dataList.remove(1);
            setImage();
        } else if (v.getId() == R.id.ivDelete3) {
            dataList.remove(2);
            setImage();
        } else if (v.getId() == R.id.ivDelete4) {
            dataList.remove(3);
            setImage();
        } else if (v.getId() == R.id.btSubmit) {

            // An empty feedback text is rejected before any network request.
            if(etContent.getText().toString().length() == 0){
                showToast("请输入反馈的内容");
                return;
            }


            if(dataList.size() > 0){

                // Clears the keys from any earlier attempt so they do not count toward the new
                // total.
                upimg_key_list.clear();
                showProgressDialog(R.string.common_wait_text);
                mSProxy.Method("GetQinNiuToken");;
            }else {

                showProgressDialog(R.string.common_wait_text);
                // With no images, doCommit runs right away and sends an empty image string.
                doCommit();
            }
        }
    }

    private void doCommit(){

        // Resets the field, then joins the keys with commas and no trailing comma. For example,
        // keys a, b, c give "a,b,c", and no keys give "".
        fullImageUrl = "";
        for (int i = 0; i < upimg_key_list.size(); i++) {

            if(i == upimg_key_list.size() - 1){
                fullImageUrl += upimg_key_list.get(i);
            }else {
                fullImageUrl += upimg_key_list.get(i) + ",";
            }

        }

        // Arguments in order: type id, feedback text, phone number, joined image keys.
        mSProxy.Method("AddUserFeedback", typeId,  etContent.getText().toString(), etPhoneNum.getText().toString(), fullImageUrl);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker reports picked items with its own result code. Any other result, such as a
        // cancel, leaves dataList unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                // New paths go after the existing ones, so earlier slots keep their images.
                for (int i = 0; i < images.size(); i++) {
                    dataList.add(images.get(i).path);
                }

                setImage();
            }
        }
    }

    /**
     * Uploads one local file on a new thread with the token from the last token reply. It passes a
     * null key and reads the stored key from the "key" field of the JSON reply.
     */
    public void getUpimg(final String imagePath) {

        new Thread() {
            public void run() {

                UploadManager uploadManager = new UploadManager();
                uploadManager.put(imagePath, null, mUptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Logs the raw key, response info and reply for each finished upload.
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                        // A failed upload reports 0x334 and adds no key, so the count can no
                        // longer reach the image total for this attempt.
                        if (!info.isOK()) {
                            mHandler.sendEmptyMessage(0x334);
                            return;
                        }
                        try {
                            String hash = res.getString("key");
                            upimg_key_list.add(hash);

                            // The commit is triggered when the key count equals the number of
                            // picked images.
                            if (upimg_key_list.size() == dataList.size()) {
                                mHandler.sendEmptyMessage(0x333);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without a readable "key" is treated like a failed upload.
                            mHandler.sendEmptyMessage(0x334);
                        }

                    }
                }, null);
            }
        }.start();
    }


    /**
     * Redraws the slots for the current count n. Slots 1..n show thumbnails with delete icons,
     * slot n+1 shows the add icon on its framed background, and any later slots are blank white.
     * The counter text is updated at the end.
     */
    void setImage() {

        if (dataList.size() == 0) {
            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage1.setImageResource(R.drawable.ic_feed_back);
            ivAddImage1.setBackgroundResource(R.drawable.item_feed_back_type);

            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));

            ivAddImage2.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);

            ivDelete1.setVisibility(View.GONE);
            ivDelete2.setVisibility(View.GONE);
            ivDelete3.setVisibility(View.GONE);
            ivDelete4.setVisibility(View.GONE);
        } else if (dataList.size() == 1) {
            // One image: slot 1 shows the thumbnail and slot 2 becomes the add slot.
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage2.setImageResource(R.drawable.ic_feed_back);
            ivAddImage2.setBackgroundResource(R.drawable.item_feed_back_type);

            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));

            ivAddImage1.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);

            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.GONE);
            ivDelete3.setVisibility(View.GONE);
            ivDelete4.setVisibility(View.GONE);

            displayImage(ivAddImage1, null, null, null);

        } else if (dataList.size() == 2) {
            // Two images: slots 1–2 show thumbnails and slot 3 is the add slot.
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage3.setImageResource(R.drawable.ic_feed_back);
            ivAddImage3.setBackgroundResource(R.drawable.item_feed_back_type);

            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));


            ivAddImage1.setImageDrawable(null);
            ivAddImage2.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);

            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.VISIBLE);
            ivDelete3.setVisibility(View.GONE);
            ivDelete4.setVisibility(View.GONE);

            displayImage(ivAddImage1, ivAddImage2, null, null);

        } else if (dataList.size() == 3) {
            // Three images: slot 4 is the only add slot left.
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setImageResource(R.drawable.ic_feed_back);
            ivAddImage4.setBackgroundResource(R.drawable.item_feed_back_type);

            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));

            ivAddImage1.setImageDrawable(null);
            ivAddImage2.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);

            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.VISIBLE);
            ivDelete3.setVisibility(View.VISIBLE);
            ivDelete4.setVisibility(View.GONE);

            displayImage(ivAddImage1, ivAddImage2, ivAddImage3, null);

        } else if (dataList.size() == 4) {
            // Four images: no slot shows the add icon, and all delete icons are visible.
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));

            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Clears any earlier drawable so a slot that held the add icon does not keep it under
            // the loaded image.
            ivAddImage1.setImageDrawable(null);
            ivAddImage2.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);

            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.VISIBLE);
            ivDelete3.setVisibility(View.VISIBLE);
            ivDelete4.setVisibility(View.VISIBLE);

            displayImage(ivAddImage1, ivAddImage2, ivAddImage3, ivAddImage4);
        }

        // Shows the count out of four, e.g. "2/4张".
        tvCurrentImageNum.setText(dataList.size() + "/4张");
    }


    /**
     * Loads dataList entry k into the k-th argument when that argument is non-null. setImage
     * passes null for slots past the current count, so each get index stays in range.
     */
    void displayImage(ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4) {

        if (iv1 != null) {
            // Loads from the local file; the placeholder shows while loading and the error
            // drawable if loading fails. SOURCE caches the original file data on disk.
            Glide.with(activity)
                    .load(Uri.fromFile(new File(dataList.get(0))))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image)
                    .into(iv1);
        }

        if (iv2 != null) {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(dataList.get(1))))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image)
                    .into(iv2);
        }

        if (iv3 != null) {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(dataList.get(2))))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image)
                    .into(iv3);
        }

        if (iv4 != null) {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(dataList.get(3))))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image)
                    .into(iv4);
        }

    }

}

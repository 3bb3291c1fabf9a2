/*
 * Collects a feedback text, an optional phone number and up to four picked images, and sends them
 * to the server with a feedback type id passed in by the caller. The paths of the picked images
 * live in dataList, and setImage redraws the four image slots from that list after every add or
 * delete. When the user submits with images, the activity asks the server proxy for an upload
 * token. The token event starts one upload thread per image, each successful upload appends its
 * URL to upimg_key_list, and when that list's size matches dataList the handler calls doCommit.
 * Server replies for both requests arrive through onEventMainThread, keyed by the request name in
 * the event flag.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.GlideImageLoad;
import com.fennovel.app.utils.GlideRoundTransform;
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
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The four ivAddImage slots and four ivDelete buttons are positional: slot n shows dataList entry
 * n-1, and its delete button removes that entry.
 */
@ContentView(R.layout.acticity_feed_back)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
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
    @ViewInject(R.id.etContent)
    EditText etContent;
    @ViewInject(R.id.etPhoneNum)
    EditText etPhoneNum;
    @ViewInject(R.id.tvCurrentImageNum)
    TextView tvCurrentImageNum;
    /**
     * Singleton picker configured in initImagePick; its select limit is reset before each launch
     * in onClick.
     */
    private ImagePicker imagePicker;
    /**
     * Request code that ties the picker launch in onClick to the result check in onActivityResult.
     */
    private static final int IMAGE_PICKER = 200;
    /**
     * Feedback type id from the launching intent, sent unchanged with AddUserFeedback; it is null
     * if the extra is absent.
     */
    private String typeId;
    private String fullImageUrl = "";
    /**
     * Local file paths of the picked images in display order, at most four; indices 0 to 3 match
     * the ivAddImage and ivDelete slots.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Full URLs (mUpUrl plus the upload key) of the images uploaded so far, added in completion
     * order, which need not be slot order; cleared at each submit with images.
     */
    private ArrayList<String> upimg_key_list = new ArrayList<>();
    /**
     * Bound to the main thread's looper because it is created while the activity is constructed;
     * upload callbacks post 819 or 820 here so the dialog and doCommit run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 819) {//全部上传完毕了
                closeProgressDialog();
                // doCommit rechecks the text length; if that check fails, the feedback is not sent
                // even though the images were uploaded.
                doCommit();
            }
            // 820: an upload failed, so the feedback is not sent.
            if (msg.what == 820) {
                // Each failed upload sends its own 820, so several failures give several toasts,
                // and 819 is then never sent because upimg_key_list can no longer reach dataList's
                // size.
                closeProgressDialog();
                showToast(R.string.protocol_send_failure_and_error_code);
            }
        }
    };
    /**
     * Upload token and URL prefix from the GetQinNiuToken reply; both are written on the main
     * thread before the upload threads that read them are started.
     */
    private String mUptoken;
    private String mUpUrl;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.feedback);
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));
        // The right navigation button closes the screen without submitting.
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
        // Registered here and unregistered in onDestroy, so server replies are delivered only
        // while the activity exists.
        EventBus.getDefault().register(this);
        typeId = getIntent().getStringExtra("typeId");
        imagePicker = ImagePicker.getInstance();
        initImagePick();
        // Draws the empty state: the add icon in slot 1 and a 0/4 counter.
        setImage();
    }

    /**
     * Sets up rectangular cropping with an 800 by 800 px crop frame, saves the result as a 1000 by
     * 1000 px file, and allows camera capture.
     */
    private void initImagePick() {
        imagePicker.setImageLoader(new GlideImageLoad());   //设置图片加载器
        imagePicker.setShowCamera(true);                    //显示拍照按钮
        imagePicker.setCrop(true);                          //允许裁剪
        imagePicker.setSaveRectangle(true);                 //是否按矩形区域保存
        imagePicker.setSelectLimit(4);                     //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                     //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                    //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                       //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                       //保存文件的高度。单位像素
    }

    /**
     * Dispatches server-proxy replies by flag. A token reply with code 0 starts the uploads, and a
     * feedback reply with code 0 shows the server message and closes the screen. A nonzero code
     * shows the server's msg, and a failure flag shows the text RetCode maps from the code.
     */
    public void onEventMainThread(EventBusModel em) {
        if (em.flag.equals(C.message.getSuccessFlag("GetQinNiuToken"))){
            PackageModel data = em.getData();
            if (em.getCode() == 0) {
                mUptoken = ((QiNiuToken) data.getData()).getToken();
                mUpUrl = ((QiNiuToken) data.getData()).getBucketnameUrl();
                // Starts one thread per image and passes slot i so each key carries its index; for
                // example, slot 2 of a .jpg path gives a key ending in _2.jpg.
                for (int i = 0; i < dataList.size(); i++) {
                    doUploadImage(dataList.get(i), i);
                }
            } else {
                // Clears the dialog shown at submit, since no upload will start.
                closeProgressDialog();
                showToast(em.getData().msg);
            }
        } else if (em.flag.equals(C.message.getFailureFlag("GetQinNiuToken"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, em.getCode()));
        } else if (em.flag.equals(C.message.getSuccessFlag("AddUserFeedback"))) {
            closeProgressDialog();
            PackageModel data = em.getData();
            if (em.getCode() == 0) {

                showToast(data.msg);
                // Closes only when the server reports code 0; otherwise the form stays filled so
                // the user can retry.
                finish();
            } else {
                showToast(em.getData().msg);
            }
        } else if (em.flag.equals(C.message.getFailureFlag("AddUserFeedback"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, em.getCode()));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register in onCreate, or the bus keeps a reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * All four add slots behave alike: whichever one is tapped, new images are appended after the
     * existing ones.
     */
    @OnClick({R.id.ivAddImage1, R.id.ivAddImage2, R.id.ivAddImage3, R.id.ivAddImage4, R.id.ivDelete1, R.id.ivDelete2, R.id.ivDelete3, R.id.ivDelete4, R.id.btSubmit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddImage1:
            case R.id.ivAddImage2:
            case R.id.ivAddImage3:
            case R.id.ivAddImage4:
                // When all four slots are full, a further tap is ignored without a message.
                if (dataList.size() >= 4) {
                    return;
                }
                // Caps the picker at the free slots; for example, with 3 images chosen only 1 more
                // can be picked.
                imagePicker.setSelectLimit(4 - dataList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.ivDelete1:
                // ivDelete1 removes entry 0 and later entries shift left; delete buttons are
                // visible only for filled slots, so the index exists.
                dataList.remove(0);
                // Redraws so the shifted images move into the earlier slots.
                setImage();
                break;
            case R.id.ivDelete2:
                dataList.remove(1);
                setImage();
                break;
            case R.id.ivDelete3:
                dataList.remove(2);
                setImage();
                break;
            case R.id.ivDelete4:
                dataList.remove(3);
                setImage();
                break;
            case R.id.btSubmit:
                // Only emptiness is checked here; the 10 to 200 character rule is enforced in
                // doCommit, which, when there are images, runs only after every upload has
                // finished.
                if (etContent.getText().toString().length() == 0) {
                    showToast(R.string.feedback_input_hint);
                    return;
                }
                if (dataList.size() > 0) {
                    // Drops the URLs of any earlier attempt so the count check in the upload
                    // callback starts from zero.
                    upimg_key_list.clear();
                    showProgressDialog(R.string.common_wait_text);
                    // The token reply arrives in onEventMainThread, which starts the uploads.
                    mSProxy.Method("GetQinNiuToken");
                } else {
                    // With no images the token request is skipped and the feedback is sent
                    // directly.
                    doCommit();
                }
                break;
        }

    }

    /**
     * Checks the text length (10 to 200 characters inclusive, as counted by String.length), shows
     * the wait dialog and sends AddUserFeedback with the type id, the text, the phone number and
     * the comma-joined image URLs.
     */
    private void doCommit() {
        if (etContent.getText().toString().length() < 10 || etContent.getText().toString().length() > 200) {
            showToast(R.string.feedback_hint3);
            return;
        }
        showProgressDialog(R.string.common_wait_text);
        fullImageUrl = "";

        // Joins the URLs with commas and no trailing comma: u1, u2 and u3 give u1,u2,u3, and an
        // empty list gives an empty string.
        for (int i = 0; i < upimg_key_list.size(); i++) {
            if (i == upimg_key_list.size() - 1) {
                fullImageUrl += upimg_key_list.get(i);
            } else {
                fullImageUrl += upimg_key_list.get(i) + ",";
            }
        }
        // The phone number is sent as typed, with no format check.
        mSProxy.Method("AddUserFeedback", typeId, etContent.getText().toString(), etPhoneNum.getText().toString(), fullImageUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports selections with its own result code rather than RESULT_OK, so any
        // other result leaves dataList unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                for (int i = 0; i < images.size(); i++) {
                    // Appends after the existing paths; the select limit set in onClick keeps the
                    // total at four or fewer.
                    dataList.add(images.get(i).path);
                }
                setImage();
            }
        }
    }

    /**
     * Uploads one file on a new thread under a key built from a random UUID, the slot index and
     * the file's extension.
     */
    public void doUploadImage(final String imagePath, final int slot) {
        new Thread() {
            @Override
            public void run() {
                String key = null;
                // The extension includes the dot: for /sdcard/DCIM/a.png in slot 0 the key is a
                // UUID followed by _0.png.
                int index = imagePath.lastIndexOf(".");
                String http_type = imagePath.substring(index, imagePath.length());
                key = UUID.randomUUID().toString() + "_" + slot + http_type;
                // Builds a fresh manager for each upload, honouring the upload.host property as
                // newUploadManager describes.
                UploadManager uploadManager = newUploadManager();
                //参数：文件路径、文件key、上传凭证
                uploadManager.put(imagePath, key, mUptoken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // A failed upload adds nothing to upimg_key_list, so the 819 check
                                // below cannot pass in this round.
                                if (!info.isOK()) {
                                    mHandler.sendEmptyMessage(820);
                                    return;
                                }
                                String keys;
                                keys = mUpUrl + key;
                                Log.i("qiniu", "全路径：" + mUpUrl + key);
                                Log.i("qiniu", key + ",\r\n "
                                        + info + ",\r\n "
                                        + res);
                                // The stored value is the bucket URL prefix plus the key, not the
                                // bare key, and this full URL is what doCommit sends.
                                upimg_key_list.add(keys);
                                Log.i("qiniu", "响应：" + "size1" + upimg_key_list.size() + "=size2==" + dataList.size());
                                // Fires when a successful upload makes the counts equal; with 3
                                // images, the third successful completion sends 819.
                                if (upimg_key_list.size() == dataList.size()) {
                                    mHandler.sendEmptyMessage(819);
                                }

                            }
                        }, null);
            }
        }.start();

    }

    /**
     * The photo uploader; the system property upload.host (host:port) points it at another up host.
     */
    public static UploadManager newUploadManager() {
        // The property is read on each call, so changing it affects later uploads.
        String upHost = System.getProperty("upload.host");
        return upHost == null ? new UploadManager() : new UploadManager(
                new Configuration.Builder().zone(new FixedZone(new String[]{upHost})).build());
    }

    /**
     * 设置上传的图片
     */
    void setImage() {
        // With n images, slots 1 to n show the images with their delete buttons, slot n+1 shows
        // the add icon, and the remaining slots are blanked; with 4 images no add icon is left.
        if (dataList.size() == 0) {//一张图片也没有选择
            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage1.setImageResource(R.drawable.ic_feed_back);
            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage2.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);
            ivDelete1.setVisibility(View.GONE);
            ivDelete2.setVisibility(View.GONE);
            ivDelete3.setVisibility(View.GONE);
            ivDelete4.setVisibility(View.GONE);
        } else if (dataList.size() == 1) {//选择了一张图片
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage2.setImageResource(R.drawable.ic_feed_back);
            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage1.setImageDrawable(null);
            ivAddImage4.setImageDrawable(null);
            ivAddImage3.setImageDrawable(null);
            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.GONE);
            ivDelete3.setVisibility(View.GONE);
            ivDelete4.setVisibility(View.GONE);
            // Loads image 0 into slot 1; displayImage skips the null views.
            displayImage(ivAddImage1, null, null, null);
        } else if (dataList.size() == 2) {//选择了两张图片
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage3.setImageResource(R.drawable.ic_feed_back);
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
        } else if (dataList.size() == 3) {//选择了三张图片
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setImageResource(R.drawable.ic_feed_back);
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
        } else if (dataList.size() == 4) {//选择了四张图片
            ivAddImage1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage4.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivAddImage3.setBackgroundColor(Color.parseColor("#FFFFFF"));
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
        // With 2 images, for example, the counter reads 2/4 followed by the localized label.
        tvCurrentImageNum.setText(dataList.size() + "/4 " + getString(R.string.feedback_img_num));
    }

    /**
     * 展示图片到View，为null的View不处理
     */
    void displayImage(ImageView v1, ImageView v2, ImageView v3, ImageView v4) {
        // Each non-null view vN loads dataList entry N-1 from its local file, center-cropped and
        // with corners rounded by GlideRoundTransform (argument 10), so callers must pass a view
        // only when that entry exists.
        if (v1 != null) {
            Glide.with(activity).load(Uri.fromFile(new File(dataList.get(0)))).transform(new CenterCrop(this), new GlideRoundTransform(this, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image).into(v1);
        }
        if (v2 != null) {
            Glide.with(activity).load(Uri.fromFile(new File(dataList.get(1)))).transform(new CenterCrop(this), new GlideRoundTransform(this, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image).into(v2);
        }
        if (v3 != null) {
            Glide.with(activity).load(Uri.fromFile(new File(dataList.get(2)))).transform(new CenterCrop(this), new GlideRoundTransform(this, 10)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image).into(v3);
        }
        if (v4 != null) {
            Glide.with(activity).load(Uri.fromFile(new File(dataList.get(3)))).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new CenterCrop(this), new GlideRoundTransform(this, 10))
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image).into(v4);
        }
    }
}

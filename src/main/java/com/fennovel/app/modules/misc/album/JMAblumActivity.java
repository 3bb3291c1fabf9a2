/*
 * Lets the user pick one JPEG or PNG image from device storage and returns its path to the caller.
 * onCreate reads the screen height, binds the views, starts a background MediaStore scan and then
 * wires the bottom bar. The scan builds one folder entry per parent directory, adds up the image
 * counts and keeps the fullest folder in mImgDir. It then messages mHandler on the main thread,
 * which fills the grid and builds the folder popup. Picking a folder rebuilds the grid through
 * onSelectedDir, and tapping an image ends the activity through onSelectImage.
 */
package com.fennovel.app.modules.misc.album;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.NavigationView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JMAblumActivity extends BaseActivity implements
        JMMenuListPopup.OnImageDirSelected, JMGridAdapter.OnSelectImageListener {
    /**
     * 图片的文件夹信息
     */
    private List<JMImageFloderInfo> mImageFloders = new ArrayList<JMImageFloderInfo>();
    private GridView mGirdView;
    private JMGridAdapter mAdapter;
    private List<String> mImgs;
    private ProgressDialog mProgressDialog;
    /**
     * 当前显示的图片文件夹
     */
    private File mImgDir;
    /**
     * Sum of the per-folder image counts over every scanned folder. For example, folders holding 3
     * and 5 images give 8. It is written on the scan thread and shown by data2View.
     */
    int totalCount = 0;
    /**
     * Largest per-folder count seen so far. Because it starts at 0, only a folder with at least
     * one matching file can become mImgDir.
     */
    private int mPicsSize;
    /**
     * Built during field initialisation, so it is tied to the main thread's looper and
     * handleMessage runs on the UI thread. It reacts to any message and never reads msg.what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is created in getImages before the thread starts, so it exists by the
            // time the scan sends its message.
            mProgressDialog.dismiss();
            // 为View绑定数据
            data2View();
            // 初始化展示文件夹的popupWindw
            initListDirPopupWindw();
        }
    };
    private TextView mChooseDir;
    private TextView mImageCount;
    private int mScreenHeight;
    private View mBackgroundMask;
    private RelativeLayout mBottomLy;
    private NavigationView mNavigationView;
    private JMMenuListPopup mListImageDirPopupWindow;

    /**
     * Shows the fullest folder found by the scan. When mImgDir is null, because no folder had a
     * matching file, a toast appears and the grid stays empty. The count label shows the total
     * over all folders.
     */
    private void data2View() {
        if (mImgDir == null) {
            Toast.makeText(getApplicationContext(), mLanguageUtil.getString("album_not_picture"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mImgs = filterFile(mImgDir);
        mAdapter = new JMGridAdapter(this, mImgs, R.layout.misc_album_grid_item,
                mImgDir.getAbsolutePath());
        // Without the delegate, taps on grid images would not reach onSelectImage.
        mAdapter.mDelegate = this;
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(totalCount + mLanguageUtil.getString("album_picture_unit"));
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // The popup is 70% of the screen height. For example, 1920 px gives 1344 px.
        double screenHeight = mScreenHeight;
        List<JMImageFloderInfo> datas = mImageFloders;
        View popupWindwQuick = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.misc_album_folder_list, null);
        mListImageDirPopupWindow = new JMMenuListPopup(this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.7), datas, popupWindwQuick);
        // Hides the mask that the bottom bar click shows, so the dimming ends however the popup
        // closes.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 隐藏背景遮罩
                mBackgroundMask
                        .setVisibility(View.GONE);
            }
        });
        mListImageDirPopupWindow
                .setOnImageDirSelected(this);
    }

    /**
     * 扫描拿到所有的图片文件夹
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Screen height is read before the scan starts because the popup built after the scan
        // sizes itself from it. initView runs before getImages so the views the handler fills
        // already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.misc_album_page);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        initView();
        getImages();
        initEvent();

    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得图片最多的那个文件夹
     */
    private void getImages() {
        // Without mounted storage no dialog is shown and no scan runs. mListImageDirPopupWindow
        // then stays null, so the bottom bar click handler does nothing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, mLanguageUtil.getString("album_not_fount_sdcard"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, mLanguageUtil.getString("common_loading"));
        // The query and directory listings run off the main thread. The only hand-back to the UI
        // is the handler message at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> mDirPaths = new HashSet<String>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                String firstImage = null;
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Skips rows whose file is gone, whose name is over 255 characters or contains
                    // '%', which is the same name rule filterFile applies.
                    if (file.exists() && file.getName().length() <= 255 && file.getName().indexOf("%") == -1) {
                        if (firstImage == null && file.isFile())
                            // 获取第一张图片的路径
                            firstImage = path;

                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) continue;
                        String dirPath = parentFile.getAbsolutePath();
                        JMImageFloderInfo mImageFloder = null;
                        // 利用一个HashSet防止多次扫描同一个文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                            // 初始化imageFloder
                            mImageFloder = new JMImageFloderInfo();
                            mImageFloder.setDir(dirPath);
                            mImageFloder.setFirstImagePath(path);
                        }
                        int picSize = filterFile(parentFile).size();
                        totalCount += picSize;
                        mImageFloder.setCount(picSize);
                        mImageFloders.add(mImageFloder);

                        // Strict comparison keeps the first folder on a tie. For example, folders
                        // A(3), B(7), C(7) scanned in that order leave mImgDir at B.
                        if (picSize > mPicsSize) {
                            mPicsSize = picSize;
                            mImgDir = parentFile;
                        }
                    }
                }
                mCursor.close();
                // 扫描完成，通知主线程
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();

    }

    private void initView() {
        mGirdView = (GridView) findViewById(R.id.misc_album_gridView);
        mChooseDir = (TextView) findViewById(R.id.misc_album_choose_dir);
        mChooseDir.setText(mLanguageUtil.getString("album_all_picture"));
        mImageCount = (TextView) findViewById(R.id.misc_album_total_count);
        mBackgroundMask = findViewById(R.id.misc_album_mask);
        mBottomLy = (RelativeLayout) findViewById(R.id.misc_album_bottom_ly);

        mNavigationView = (NavigationView) Functions.findViewById(this, R.id.nav_bar);
        mNavigationView.setNavTitle(mLanguageUtil.getString("album_picture_title"));
        mNavigationView.setShowBackButton(true);
        mNavigationView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty; the navigation bar is set up in initView instead.
     */
    @Override
    public void initNavigationBar() {

    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only after the scan finished; a tap before that is ignored.
                if (mListImageDirPopupWindow == null) return;
                mListImageDirPopupWindow
                        .setAnimationStyle(R.style.misc_album_anim_popup_dir);
                // Shows the popup directly below the bottom bar with no offset. The mask on the
                // next line dims the grid behind it.
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                // 设置背景颜色变暗
                mBackgroundMask.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取指定目录下的所有图片
     */
    private List<String> filterFile(File mImgDir) {
        // File.list returns null for a missing or unreadable directory, which gives an empty
        // list. The result is a fixed-size list of bare file names, not paths.
        String[] names = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Lowercasing makes the extension check case-insensitive, so "IMG.JPG" is
                // accepted.
                String lowerCase = filename.toLowerCase();
                if (lowerCase.length() <= 255 && lowerCase.indexOf("%") == -1)
                    return (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".png")
                            || lowerCase.endsWith(".jpeg"));
                else return false;
            }
        });
        if (names == null) names = new String[0];
        List<String> fs = Arrays.asList(names);
        return fs;
    }

    @Override
    public void onSelectedDir(JMImageFloderInfo imageFloder) {
        // Rebuilds the grid for the chosen folder by relisting it on disk. The count label uses
        // the count stored during the scan, and dismissing the popup also fires the listener that
        // hides the mask.
        mImgDir = new File(imageFloder.getDir());
        mImgs = filterFile(mImgDir);
        mAdapter = new JMGridAdapter(this, mImgs, R.layout.misc_album_grid_item,
                mImgDir.getAbsolutePath());
        mAdapter.mDelegate = this;
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(imageFloder.getCount() + mLanguageUtil.getString("album_picture_unit"));
        mChooseDir.setText(imageFloder.getName());
        mListImageDirPopupWindow.dismiss();
    }

    @Override
    public void onSelectImage(String image) {
        // The image string is the full path the grid built from directory plus file name. It goes
        // back under "images" with result code 1.
        Intent intent = new Intent();
        intent.putExtra("images", image);
        setResult(1, intent);
        finish();
    }
}

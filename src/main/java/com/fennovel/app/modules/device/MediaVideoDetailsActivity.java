/*
 * Shows the photos and videos from a list passed in the intent as swipeable pages, opened at the
 * chosen position. onCreate turns each PIC entry into a photo page and each VIDEO entry into a
 * video page, gives them to the pager adapter, and wires the nav bar's back and delete icons;
 * delete is passed on to the current page. A page that finishes a deletion posts an EventBusModel
 * tagged "fragment", which removes it from the shared list, and the activity closes once no pages
 * remain.
 */
package com.fennovel.app.modules.device;

import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.device.adapter.MediaComentDetailAdapter;
import com.fennovel.app.views.HackyViewPager;
import com.fennovel.app.views.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体列表选中后前视频详情
 * 云视频如果没有下载先去下载，下载完再播放
 */

public class MediaVideoDetailsActivity extends BaseFragmentActivity {
    private HackyViewPager mVp;
    /**
     * Pages in mDatas order; the same list is given to the adapter and shrunk in place by
     * onEventMainThread, so pager positions index into it.
     */
    private List<MediaBaseFragment> mFragments = new ArrayList<>();
    private MediaComentDetailAdapter mAdapter;
    private String mAction;
    private int mPosition;
    private List<UserFileEntity> mDatas;
    public NavigationView mNv;
    /**
     * Set in onCreate and cleared in onDestroy, so while non-null it refers to the live screen.
     */
    public static MediaVideoDetailsActivity mInstance = null;
    public boolean isClickToCel = false;//判断是否删除
    /**
     * True only when onCreate switched auto-rotate on, so onDestroy leaves alone a setting the
     * user had already enabled.
     */
    private boolean mRotationChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_video_details);
        mInstance = this;
        mNv = (NavigationView) findViewById(R.id.frame_nv);
        mAction = getIntent().getStringExtra("action");
        mPosition = getIntent().getIntExtra("position", 0);
        mDatas = getIntent().getParcelableArrayListExtra("userFileDatas");
        // A missing extra gives null; the screen then shows a toast and closes before any view
        // setup.
        if (mDatas == null) {
            showToast("没有可显示照片或视频");
            finish();
            return;
        }
        // i counts every entry, so each page gets its position in mDatas; for [PIC, VIDEO, PIC]
        // with position 1 the title becomes the video title and only the VIDEO page is built with
        // isPlay true.
        int i = 0;
        for (UserFileEntity entity : mDatas) {
            if (entity.getFileType().equals("PIC")) {
                if (i == mPosition)
                    mNv.setNavTitle("照片");
                mFragments.add(MediaPhotoDetailFragment.newInstance(i, mAction, entity));
            } else if (entity.getFileType().equals("VIDEO")) {
                if (i == mPosition) {
                    mNv.setNavTitle("视频");
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, true, entity));
                } else
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, false, entity));
            }
            i++;
        }
        mVp = (HackyViewPager) findViewById(R.id.frame_view_pager);
        mAdapter = new MediaComentDetailAdapter(getSupportFragmentManager());
        mAdapter.setdata(mFragments);
        mVp.setAdapter(mAdapter);
        mVp.setCurrentItem(mPosition);
        mNv.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNv.getRightIv().setVisibility(View.VISIBLE);
        mNv.getRightIv().setImageResource(R.drawable.frame_clean_all_icon);
        mNv.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickToCel = true;
                // The pager's current index picks the page from mFragments, and that page's
                // delete() does the actual removal.
                MediaBaseFragment mediaBaseFragment = mFragments.get(mVp.getCurrentItem());
                if (mediaBaseFragment != null) {
                    mediaBaseFragment.delete();
                }
            }
        });

        // Turns system auto-rotate on while this screen is open, so videos can rotate to
        // landscape. onDestroy switches it off again if it was off before. This writes a system
        // setting, so it needs the WRITE_SETTINGS permission.
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            mRotationChanged = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (MediaBaseFragment fragment : mFragments) {
            // Landscape hides the nav bar and turns off swiping between pages; any other
            // orientation shows the bar and allows swiping again.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mNv.setVisibility(View.GONE);
                mVp.setCanScroll(false);
            } else {
                mNv.setVisibility(View.VISIBLE);
                mVp.setCanScroll(true);
            }
        }
    }

    /**
     * Handles EventBusModel posts on the main thread; only tag "fragment" with a MediaBaseFragment
     * payload is acted on.
     */
    public void onEventMainThread(EventBusModel event) {
        if ("fragment".equals(event.tag)) {
            if (!(event.event instanceof MediaBaseFragment))
                return;
            Log.e("yzy","size------: "+mFragments.size());
            MediaBaseFragment fragment = (MediaBaseFragment) event.event;
            // The pager moves to the removed page's index first, then the shortened list goes back
            // to the adapter and notifyDataSetChanged makes the pager rebuild its pages.
            int position = mFragments.indexOf(fragment);
            mVp.setCurrentItem(position);
            mFragments.remove(fragment);
            mAdapter.setdata(mFragments);
            mAdapter.notifyDataSetChanged();

            if (mFragments.size() <= 0) {//如果关闭的是最后一张图片返回到上一界面
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // This turns auto-rotate off only if onCreate switched it on.
        if (mRotationChanged && android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }

        mInstance = null;
        super.onDestroy();
    }
}

/*
 * Shows a picker where the user chooses a camera direction and a video duration, then returns both
 * to the caller as an activity result. onCreate reads the launch extras, hides parts of the layout
 * for certain pick types, and wires up the direction radio group and the OK and cancel buttons.
 * Tapping the time field opens a drop-down PopupWindow that lists durations from a string array.
 * Picking one updates mVideoTime and the label, then closes the popup. The popup's dismiss
 * listener undoes every visual change made when it opened, so the open and closed states stay
 * paired.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.modules.BaseActivity;

public class MediaVideoTimePickerActivity extends BaseActivity {
    private PopupWindow mPopupWindow;
    /**
     * Defaults to "out", so OK still returns a direction when no radio button was checked and
     * camera switching is off.
     */
    private String mDirection = "out";
    /**
     * Holds the part of the chosen list entry before its first "s", and stays "3" until an entry
     * is picked.
     */
    private String mVideoTime = "3";
    private boolean mIsPht = false;
    private boolean mCameraflag;
    private int mPadding, mPickType;
    private ImageButton mTimeDroupView;
    private TextView mTitle, mTvTime;
    private View mLlVideoTimePicker, mTopContentView, mLine;
    private RadioButton mRbIN, mRbOUT;
    private LinearLayout mLcam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_video_time_picker_test);
        mIsPht = getIntent().getBooleanExtra("isphoto", false);
        mCameraflag = getIntent().getBooleanExtra("canSwitchCamera", false);
        // Defaults to -1 when the extra is absent, which matches neither special case below, so
        // the full layout stays visible.
        mPickType = getIntent().getIntExtra("pickType", -1);
        mPadding = Functions.dip2px(this, 10f);
        // One PopupWindow is built here and reused; showVideoTimePopupWindow sets it up again on
        // every open.
        mPopupWindow = new PopupWindow();

        mTimeDroupView = (ImageButton) findViewById(R.id.time_drop_image);
        mTitle = (TextView) findViewById(R.id.frame_tv_title);
        mLine = findViewById(R.id.frame_v_line);
        mLlVideoTimePicker = findViewById(R.id.fl_time_select);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTopContentView = findViewById(R.id.ll_top_content);
        mRbIN = (RadioButton) findViewById(R.id.frame_rg_rb_in);
        mRbOUT = (RadioButton) findViewById(R.id.frame_rg_rb_out);
        mLcam = (LinearLayout) findViewById(R.id.frame_ll_cam);

        // For pick type 36 the top block is removed from the layout, and the divider keeps its
        // space but is not drawn.
        if (mPickType == 36) {
            mTopContentView.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }
        // For pick type 37 with no camera switching, the camera row is removed.
        if(mPickType == 37 && !mCameraflag){
            mLcam.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }


        mLlVideoTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is showing does nothing; an outside touch closes the popup
                // instead.
                if (!mPopupWindow.isShowing()) {
                    mLlVideoTimePicker.setBackgroundResource(R.drawable.frame_top_corner_stroke_shape);
                    showVideoTimePopupWindow(mLlVideoTimePicker);
                    mTimeDroupView.setImageResource(R.drawable.frame_time_pick_dialog_drop_icon);
                    // The camera row goes from GONE to INVISIBLE, so it takes up room again
                    // without being shown; the dismiss listener sets it back to GONE.
                    if(mPickType == 37 && !mCameraflag){
                        mLcam.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        TextView frame_tv_cancle = (TextView) findViewById(R.id.frame_tv_cancle);
        TextView frame_tv_ok = (TextView) findViewById(R.id.frame_tv_ok);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.frame_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two known ids change mDirection, so any other id, such as -1 when the
                // group is cleared, keeps the previous value.
                if (checkedId == R.id.frame_rg_rb_in) {
                    mDirection = "in";
                } else if (checkedId == R.id.frame_rg_rb_out) {
                    mDirection = "out";
                }
            }
        });

        frame_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before finish so it is not left attached to a window that
                // is going away.
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
                finish();
            }
        });

        frame_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When camera switching is allowed, OK is refused until a button is checked (-1
                // means none); without switching, the default direction is sent.
                if(radioGroup.getCheckedRadioButtonId() == -1 && mCameraflag){
                    showToast("请选择摄像头!");
                    return;
                }
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pickType",mPickType);
                intent.putExtra("camera_type", mDirection);
                intent.putExtra("video_time", mVideoTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initNavigationBar() {
    }


    private void showVideoTimePopupWindow(View parent) {
        // The popup's width matches the anchor's measured width, so the anchor must already be
        // laid out, which holds when this runs from its click.
        int width = parent.getMeasuredWidth();

        View view = getLayout(R.layout.frame_video_time_item_layout);
        int popupHeight = Functions.dip2px(this, 150f);

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(popupHeight);
        mPopupWindow.setContentView(view);
        mPopupWindow.setTouchable(true);
        // Setting a background drawable is what lets outside touches dismiss the popup on older
        // platform versions.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A new listener is installed on every open; it restores the border, the arrow icon and
        // the camera row that the click handler changed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLlVideoTimePicker.setBackgroundResource(R.drawable.frame_common_white_corner_stroke_shape);
                mTimeDroupView.setImageResource(R.drawable.frame_time_pick_left_arrow_icon);
                if(mPickType == 37 && !mCameraflag){
                    mLcam.setVisibility(View.GONE);
                }
            }
        });

        // The content view is inflated again on each open, so the earlier radio selection in the
        // popup is not kept.
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_select_flag);
        final String[] dateString = getResources().getStringArray(R.array.frame_video_time_array);
        ListView listView = (ListView) view.findViewById(R.id.picker_list);
        // Each string in the array is bound to the R.id.tv_hour text view inside the item layout.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.frame_video_time_list_item_layout, R.id.tv_hour, dateString);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvTime.setText(dateString[position]);
                String time = dateString[position];
                // For example, "10s" splits to "10"; an entry with no "s" is kept whole.
                mVideoTime = time.split("s")[0];
                // The radio child at the same index as the list row is checked, so the group needs
                // at least as many children as the array has entries, otherwise getChildAt returns
                // null.
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
                radioButton.setChecked(true);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(parent);
    }
}

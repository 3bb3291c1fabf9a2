/*
 * Lets the user pick one of two gender options and saves the choice as a profile update. The
 * current code arrives in the "mSex" extra, and setImage both marks the chosen row and stores "1"
 * or "2" in mSex. Submit sends "EditSystemUserInfo" with mSex and the other profile fields copied
 * unchanged from the passed MineInfo. The response arrives on EventBus, and the screen closes when
 * the code is 0.
 */
package com.fennovel.app.yunche.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.MineInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;


@ContentView(R.layout.acticity_select_sex)
public class SexSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 性别代码：第一项为"1"，第二项为"2"，默认"0"
     */
    private String mSex = "0";
    @ViewInject(R.id.btSubmit)
    Button btSubmit;
    @ViewInject(R.id.iv1)
    ImageView iv1;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.tv2)
    TextView tv2;
    /**
     * Supplies the user name, birthday and head image that are sent back unchanged on submit. It
     * must be passed under "mineInfo".
     */
    private MineInfo mineInfo;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.ModifyGender);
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
        // This replaces the field's initial value, so mSex is null when the extra is absent.
        // Values other than "1" and "2" leave both rows unmarked.
        mSex = getIntent().getStringExtra("mSex");
        mineInfo = (MineInfo) getIntent().getSerializableExtra("mineInfo");
        if ("1".equals(mSex)) {
            setImage(0);
        } else if ("2".equals(mSex)) {
            setImage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusModel message) {
        if (message.flag.equals(C.message.getSuccessFlag("EditSystemUserInfo"))) {
            closeProgressDialog();
            if (message.getCode() == 0) {
                showToast(message.getData().msg);
                finish();
            } else {
                showToast(message.getData().msg);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("EditSystemUserInfo"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }
    }

    @OnClick({R.id.view1, R.id.btSubmit, R.id.view2})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view1:
                setImage(0);
                break;
            case R.id.view2:
                setImage(1);
                break;
            case R.id.btSubmit:
                // The arguments are sent in the order name, gender code, birthday, head image.
                // Nothing checks that a row was chosen, so the incoming code is sent as it is.
                mSProxy.Method("EditSystemUserInfo", mineInfo.getUserName(), mSex, mineInfo.getBirthDay(), mineInfo.getHeadImage());
                break;
        }
    }

    /**
     * Index 0 stores "1" and marks iv1, and index 1 stores "2" and marks iv2. Any other index
     * clears both icons and leaves mSex unchanged.
     */
    private void setImage(int ifSelected) {
        // Both icons are cleared first, so at most one row shows the check mark.
        iv1.setImageDrawable(null);
        iv2.setImageDrawable(null);
        if (ifSelected == 0) {
            mSex = "1";
            iv1.setImageResource(R.drawable.password_choose_icon);
            iv2.setImageDrawable(null);
        } else if (ifSelected == 1) {
            iv1.setImageDrawable(null);
            iv2.setImageResource(R.drawable.password_choose_icon);
            mSex = "2";

        }
    }
}

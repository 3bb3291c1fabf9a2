/*
 * Shows a pushed message about a cancelled share, with a fixed title and an OK button that only
 * closes the screen.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 解除分享通知: shown over the running app when the owner of a vehicle shared with this user
 * has cancelled the share; the pushed text comes in the extra "content".
 */
@ContentView(R.layout.cancel_share_notify_activity)
public class CancelShareNotifyActivity extends Activity {

    @ViewInject(R.id.cancel_share_title)
    private TextView mTitleView;

    @ViewInject(R.id.cancel_share_content)
    private TextView mContentView;

    @ViewInject(R.id.cancel_share_confirm)
    private Button mConfirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class extends plain Activity rather than BaseActivity, so this xUtils call is what
        // applies @ContentView and fills the @ViewInject fields; the views are null until it runs.
        ViewUtils.inject(this);
        mTitleView.setText(R.string.cancel_share);
        mContentView.setText(getIntent().getStringExtra("content"));
        mConfirmView.setText(R.string.common_ok);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing is the only action, and nothing is sent back.
                finish();
            }
        });
    }
}

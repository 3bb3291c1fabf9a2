/*
 * Shows a maintenance notice: it injects its views with xUtils, sets a localized title and the
 * text passed in the "top_title" extra, and closes when the close icon is tapped.
 */
package com.fennovel.app.modules.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.user_system_notice)
public class SystemNoticeActivity extends Activity {

     @ViewInject(R.id.system_close)
     private ImageView mCloseView;

     @ViewInject(R.id.system_title)
     private TextView mTitleView;

     @ViewInject(R.id.system_content)
     private TextView mContentView;

      String mContent = "";
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a plain Activity, so injection is done here by hand, and it must run before
        // initView touches the injected fields.
        ViewUtils.inject(this);
        getIntentData();
        initView();
    }

     private void initView(){
         mTitleView.setText(LanguageUtil.getInstance().getString("system_maintenance_notice"));
         mContentView.setText(mContent);
         mCloseView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
     }

      private void getIntentData(){
         // This is null when the extra is missing, in which case setText shows an empty text view.
         mContent = getIntent().getStringExtra("top_title");
     }
}

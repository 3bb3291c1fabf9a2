/*
 * Hosts the device search results screen. It reads the search keyword from the launching Intent's
 * "KeyWord" extra and shows it in the search box. It then adds a
 * DeviceSearchResultListViewFragment built from that keyword into the frame layout. Both the back
 * button and the search field close the screen, so a new search starts from the previous screen.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class DeviceSearchResultActivity extends BaseActivity {
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_search_relult_actvity);//在 super.onCreate 之前调用 setContentView
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addListActivitys(this);
        Intent intent = getIntent();
        mKeyWord = intent.getStringExtra("KeyWord");
        // initView must run after mKeyWord is read, because it writes the keyword into the search
        // field.
        initView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, DeviceSearchResultListViewFragment.newInstance(mKeyWord));
        fragmentTransaction.commit();
    }

    private void initView() {
        findViewById(R.id.common_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText etKeyWord = (EditText) findViewById(R.id.common_search_et);
        etKeyWord.setHint(mLanguageUtil.getString("common_input_imei_text"));
        etKeyWord.setText(mKeyWord);
        // Tapping the prefilled field finishes this screen rather than letting the keyword be
        // edited here.
        etKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initNavigationBar() {

    }

}

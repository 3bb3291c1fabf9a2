/*
 * Shows a four-page first-run guide in a ViewPager with a row of dot indicators, then leads to the
 * login screen. onCreate inflates every page up front and adds one dot per page. The inner adapter
 * serves those same views to the pager. It is also registered as the page-change listener, so it
 * moves the focused dot and hides the row on the last page. The last page's button clears the
 * just-installed flag before opening LoginActivity.
 */
package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    private ViewPager guideViewPager;
    private List<View> views;
    private ViewGroup viewGroup;
    private ImageView imageView;
    private SharedPre mSp;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mSp = SharedPre.getInstance(GuideActivity.this);
        guideViewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        LayoutInflater inflater = getLayoutInflater();
        views = new ArrayList<View>();
        View iv1 = inflater.inflate(R.layout.guide_item01, null);
        View iv2 = inflater.inflate(R.layout.guide_item02, null);
        View iv3 = inflater.inflate(R.layout.guide_item03, null);
        View iv4 = inflater.inflate(R.layout.guide_item04, null);
        ((Button)iv4.findViewById(R.id.into_main_activity)).setText(LanguageUtil.getInstance().getString("use_right_now"));
        views.add(iv1);
        views.add(iv2);
        views.add(iv3);
        views.add(iv4);
        viewGroup = (ViewGroup) findViewById(R.id.lin_viewgroup);

        // Dots are added in page order, so dot i is child i of lin_viewgroup, which onPageSelected
        // relies on. Dot 0 starts focused because the pager opens on page 0.
        for (int i = 0; i < views.size(); i++) {
            imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(10, 0, 10, 0);
            if (i == 0) {
                imageView.setImageResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setImageResource(R.drawable.page_indicator);
            }
            viewGroup.addView(imageView);
        }

        GuidePagerAdatper adatper = new GuidePagerAdatper();
        guideViewPager.setAdapter(adatper);
        guideViewPager.setOnPageChangeListener(adatper);

        //适用新功能
        Button inMainActivity = (Button) views.get(3).findViewById(R.id.into_main_activity);
        // views.get(3) is the last page, the same one relabelled above. Finishing after
        // startActivity removes the guide, so Back from login does not return to it.
        inMainActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                mSp.saveJustInstall(false);
                Intent mainIntent = new Intent(GuideActivity.this, LoginActivity.class);
                GuideActivity.this.startActivity(mainIntent);
                GuideActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    class GuidePagerAdatper extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged( int arg0) {

        }

        @Override
        public void onPageScrolled( int arg0, float arg1,  int arg2) {

        }

        /**
         * Example with four pages: position 3 hides the dot row, while positions 0 to 2 show it
         * with only the dot at that position focused. INVISIBLE keeps the row's space, so the
         * layout does not shift.
         */
        @Override
        public void onPageSelected( int position) {
            if (position == views.size() - 1) {
                viewGroup.setVisibility(View.INVISIBLE);
            } else {
                viewGroup.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < views.size(); i++) {
                if (i == position) {
                    ((ImageView) viewGroup.getChildAt(i)).setImageResource(R.drawable.page_indicator_focused);
                } else {
                    ((ImageView) viewGroup.getChildAt(i)).setImageResource(R.drawable.page_indicator);
                }
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem( ViewGroup container,  int position,  Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getItemPosition( Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages are never re-inflated: the prebuilt view is added and returned as its own key,
         * which isViewFromObject matches by identity and destroyItem removes by position.
         */
        @Override
        public Object instantiateItem( ViewGroup container,  int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject( View arg0,  Object arg1) {
            return arg0 == arg1;
        }

    }
}

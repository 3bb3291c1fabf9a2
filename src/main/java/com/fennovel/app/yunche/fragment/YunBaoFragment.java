package com.fennovel.app.yunche.fragment;

import com.fennovel.app.modules.message.AlarmFragment;

/**
 * The alarm tab of MainActivity (main_rb_alarm): the alarm list.
 */
public class YunBaoFragment extends AlarmFragment {
}

package com.fennovel.app.yunche.fragment;

import com.fennovel.app.modules.device.ListFragment;

/**
 * The list tab of MainActivity (main_rb_list): the devices grouped by organisation.
 */
public class ServiceNewFragment extends ListFragment {
}

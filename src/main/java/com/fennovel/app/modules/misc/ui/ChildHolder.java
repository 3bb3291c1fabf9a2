package com.fennovel.app.modules.misc.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one device row: icon, name, IMEI and the select box.
 */
class ChildHolder {
    ImageView childIcon;
    TextView childName;
    TextView childImei;
    CheckBox childSelect;
}

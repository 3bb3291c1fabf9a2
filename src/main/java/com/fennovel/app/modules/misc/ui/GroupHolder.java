package com.fennovel.app.modules.misc.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of one group row: the expand arrow, the group name, its device count and the
 * spinner shown while the group's devices load.
 */
class GroupHolder {
    ImageView mGtoupAddImg;
    TextView groupName;
    TextView mTotal;
    ProgressBar progressBar;
}

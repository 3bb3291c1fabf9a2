/*
 * Builds a share sheet at the bottom of the screen in an AlertDialog, which is shown as soon as it
 * is constructed. A grid lists the platforms from C.image and C.getSharePlatform, paired by index.
 * Callers attach the item and cancel handlers afterwards and close the sheet with dismiss.
 */
package com.fennovel.app.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog {
    private android.app.AlertDialog dialog;
    private GridView gridView;
    private TextView cancelButton;
    private SimpleAdapter saImageItems;
    private final View mQRcode;
    private int[] image = C.image;
    private String[] name = C.getSharePlatform();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ShareDialog(Context context) {
    	dialog = new android.app.AlertDialog.Builder(context, R.style.ShareDialog).create();
        // Shown before the content is set, since an AlertDialog installs its own content when
        // first shown and would replace a view set earlier.
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View dialogV = View.inflate(context, R.layout.share_dialog, null);
        mQRcode = dialogV.findViewById(R.id.id_qrcode);
        window.setContentView(dialogV);

        // The context must be an Activity; the window is stretched to the display width and wraps
        // its content height.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        window.setAttributes(lp);

        gridView = (GridView) window.findViewById(R.id.share_gridView);
        cancelButton = (TextView) window.findViewById(R.id.share_cancel);
        cancelButton.setText(LanguageUtil.getInstance().getString("common_cancel_text"));

        List<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();
        // Names are read at the same index as images, so the name array needs at least as many
        // entries as the image array.
        for (int i = 0; i < image.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", image[i]);
            map.put("ItemText", name[i]);
            lstImageItem.add(map);
        }

        /*获得一个SimpleAdapter对象*/
        saImageItems = new SimpleAdapter(context, lstImageItem,
                R.layout.share_item,
                new String[] {"ItemImage","ItemText"},
                new int[] {R.id.imageView1,R.id.textView1});
        // The ItemImage and ItemText values of each map go to imageView1 and textView1 of a
        // share_item cell.
        gridView.setAdapter(saImageItems);
    }
    
    public void setQRcodeGone(boolean gone){
    	// Passing false leaves visibility unchanged; this method never makes the view visible
    	// again.
    	if(gone){
    		mQRcode.setVisibility(View.GONE);
    	}
    	
    }

    public void setCancelButtonOnClickListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        gridView.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Feeds the album grid from a list of bare file names, rebuilding each full path as mDirPath + "/"
 * + name. That path is used both to load the thumbnail and to report a tap to mDelegate.
 */
package com.fennovel.app.modules.misc.album;

import android.view.View;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

import java.util.List;

public class JMGridAdapter extends JMImageBaseAdapter<String, JMGridAdapter.ViewHolder> {

    private String mDirPath;

    public OnSelectImageListener mDelegate;

    public JMGridAdapter(BaseActivity ctx, List<String> datas, int itemLayoutId, String dirPath) {
        super(ctx, datas, itemLayoutId);
        mDirPath = dirPath;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mItemImage = (ImageView) view.findViewById(R.id.misc_album_item_image);
        return holder;
    }

    @Override
    public void bind(ViewHolder holder, final String finalData) {
        // A recycled cell still shows its previous picture, so it is reset to the placeholder and
        // unfiltered before the new load starts.
        holder.mItemImage.setImageResource(R.drawable.misc_album_pictures_no);
        holder.mItemImage.setColorFilter(null);
        loadImage(holder.mItemImage, mDirPath + "/" + finalData);
        holder.mItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = mDirPath + "/" + finalData;
                // mDelegate is optional; when it is unset, taps are ignored.
                if (mDelegate != null) mDelegate.onSelectImage(path);
            }
        });
    }

    public static class ViewHolder {
        ImageView mItemImage;
    }

    public interface OnSelectImageListener {
        void onSelectImage(String image);
    }
}

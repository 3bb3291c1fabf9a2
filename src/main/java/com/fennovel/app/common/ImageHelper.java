package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageHelper {

    /**
     * Holds the shared ImageLoader singleton, not a private loader.
     */
    protected ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private DisplayImageOptions mImageOptionsARGB888;

    /**
     * 初始化图片组件
     */
    public ImageHelper(Context context) {

        mImageLoader = ImageLoader.getInstance();

        // 存放缓存到sd目录的地址
        File cacheDir = new File(Environment.getExternalStorageDirectory() + C.CACHE_PATH);
        // 如果不存在则创建
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // ImageLoader全局配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();

        // Only the first init on the singleton takes effect; later ImageHelper instances reuse the
        // earlier configuration.
        mImageLoader.init(config);

        // 加载图片的配置
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 记载高清图的配置
        mImageOptionsARGB888 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * 无展示UI直接调用加载图片并返回图片
     */
    public Bitmap getBitmap(String url) {
        // loadImageSync blocks until the image is loaded, so this must not run on the main thread;
        // it returns null when loading fails.
        return mImageLoader.loadImageSync(url, mImageOptionsARGB888);
    }

    /**
     * 返回图片加载对象
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * 通过图片路径显示图片，可处理不带协议http和本地图片<br>
     *
     * @param url
     *            图片链接地址
     * @param imageView
     *            加载的imageview对象
     */
    public void loadImage(String url, ImageView imageView) {

        loadImage(url, imageView, null);

    }

    /**
     * 加载图片，可自定义ImageLoadingListener
     */
    public void loadImage(String url,
            ImageView imageView, ImageLoadingListener listener) {

        if (!url.toLowerCase().startsWith("http")
                && !url.toLowerCase().startsWith("file://")) {
            url = "file://" + url;
        }
        if (!Functions.isEmpty(url)) {
            getImageLoader().displayImage(url, imageView, mImageOptions,
                    listener);
        }

    }

    /**
     * 展示高清图片
     */
    public void loadBigImage(String url, ImageView imageView) {

        if (!url.toLowerCase().startsWith("http")
                && !url.toLowerCase().startsWith("file://")) {
            url = "file://" + url;
        }
        if (!Functions.isEmpty(url)) {
            getImageLoader().displayImage(url, imageView, mImageOptionsARGB888);
        }
    }

    /**
     * 加载drawable中的图片
     */
    public void loadDrawableImage(int id, ImageView imageView) {

        // Uses the loader's default display options, so mImageOptions' caching and bitmap settings
        // do not apply here.
        getImageLoader().displayImage("drawable://" + id, imageView);
    }

    /**
     * 通过传入resId加载图片，直接在加载前把图片替换成自己的默认图片，然后再去加载图片
     *
     * @param url
     *            图片链接地址
     * @param resId
     *            默认图片资源的id，Drawable中的图片
     * @param imageView
     *            加载的imageview对象
     */
    public void loadImage(String url, int resId, ImageView imageView) {

        // The placeholder is set first, so it stays in place whenever url is empty.
        imageView.setImageResource(resId);
        if (!Functions.isEmpty(url)) {
            loadImage(url, imageView);
        }

    }
}

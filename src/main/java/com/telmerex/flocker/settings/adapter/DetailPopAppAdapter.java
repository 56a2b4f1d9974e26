/*
 * Builds pop-app detail pages from a string array in which entry 0 is descriptive text and every
 * later entry is an icon URL. The constructor sizes each page from the screen height. It also sets
 * up one image loader with a loading drawable and the application's shared image cache. getView
 * inflates or recycles a page and fixes its frame to that size. It then either shows the text or
 * asks the loader for the icon, passing a cache path built from the URL's last segment.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.ImageLoader;

public final class DetailPopAppAdapter extends BaseAdapter {
    /**
     * Backing array; getCount and getItem treat null as an empty list.
     */
    private String[] entries;
    private LayoutInflater inflater;
    private ImageLoader iconLoader;
    private int width;
    private int height;

    public DetailPopAppAdapter(Context context, String[] entries) {
        this.entries = entries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Page height is the screen height less a cut-off dimension, and width is 60% of that
        // height. For example, a 1920 px screen and a 320 px cut give a height of 1600 and a width
        // of 960. The loader is built with the same size.
        height = com.brilezo.lock.config.AppConfig.screenHeight - (int) context.getResources().getDimension(R.dimen.pop_app_screen_cut_height);
        width = (int) (height * 0.6f);
        iconLoader = new ImageLoader(context, width, height);
        iconLoader.setLoadingImage(R.drawable.popapp_loading);
        // The application context must be an FLockerApp, so loaded icons share the app-wide cache;
        // any other Application class fails this cast.
        iconLoader.setImageCache(((FLockerApp) context.getApplicationContext()).getImageCache());
    }

    @Override
    public int getCount() {
        return entries != null ? entries.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, and the casts in getView accept
        // null.
        if (entries != null && position >= 0 && position < entries.length) {
            return entries[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every page reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailPopAppViewHolder holder = null;
        if (convertView == null) {
            holder = new DetailPopAppViewHolder();

            convertView = inflater.inflate(R.layout.brilezo_detail_popapp_item_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.popapp_image);
            FrameLayout popAppLayout = (FrameLayout) convertView.findViewById(R.id.popapp_layout);
            holder.textView = (TextView) convertView.findViewById(R.id.popapp_text);
            holder.scrollView = (ScrollView) convertView.findViewById(R.id.popapp_text_layout);
            // The frame is resized only when a page is inflated; recycled pages keep the size they
            // already have.
            ViewGroup.LayoutParams layoutParams = popAppLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            popAppLayout.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (DetailPopAppViewHolder) convertView.getTag();
        }

        // Position 0 is the text page: the scroll container and text are shown and the image is
        // hidden.
        if (position == 0) {
            holder.scrollView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);

            // 填充文本元素
            String entry = (String) getItem(position);
            holder.textView.setText(entry);
        } else {
            // A recycled page last used for the text page still has its text showing, so it is
            // switched to image mode. Pages already in image mode are left as they are.
            if (holder.textView.getVisibility() != View.GONE) {
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            // 加载图标
            String iconUrl = (String) getItem(position);
            if (!TextUtils.isEmpty(iconUrl)) {
                try {
                    // The cache file name is the part after the last '/', so a URL ending in
                    // a/b/icon.png gives icon.png. A URL with no '/' is used whole, because
                    // lastIndexOf returns -1 and the substring starts at 0.
                    String iconName = iconUrl.substring(iconUrl.lastIndexOf('/') + 1, iconUrl.length());
                    String iconPath = AppConfig.imageCacheDir + iconName;
                    iconLoader.loadImage(iconUrl, holder.imageView, iconPath);
                } catch (Exception e) {
                    Log.d("FLocker.App", "Failed to get icon", e);
                }
            }
        }
        return convertView;
    }
}

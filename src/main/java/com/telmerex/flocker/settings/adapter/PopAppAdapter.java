/*
 * Lists apps described by AppInfoRecord entries. Each row has a name, size, reason text, an icon
 * fetched by URL and a status button. The constructor builds a square icon loader, sized from a
 * dimension resource and backed by the application's shared image cache. getView stores the row
 * position in the status button's tag. The adapter is itself that button's click listener: onClick
 * reads the position back and either launches an enabled app by package or opens the record's URL.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.common.database.AppInfoRecord;

import java.util.List;

public final class PopAppAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<AppInfoRecord> popApps;
    private LayoutInflater inflater;
    private int iconWidth;
    private int iconHeight;
    private ImageLoader iconLoader;

    public PopAppAdapter(Context context, List<AppInfoRecord> popApps) {
        this.context = context;
        this.popApps = popApps;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Icons are square, with both sides equal to the list_foot_height dimension.
        iconWidth = (int) (context.getResources().getDimension((R.dimen.list_foot_height)));
        iconHeight = iconWidth;
        iconLoader = new ImageLoader(context, iconWidth, iconHeight);
        iconLoader.setLoadingImage(R.drawable.defaultappicon);
        iconLoader.setImageCache(((FLockerApp) context.getApplicationContext()).getImageCache());
    }

    @Override
    public int getCount() {
        return popApps != null ? popApps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (popApps != null && position >= 0 && position < popApps.size()) {
            return popApps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopAppViewHolder holder = null;
        if (convertView == null) {
            holder = new PopAppViewHolder();

            convertView = inflater.inflate(R.layout.brilezo_popapp_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.popapp_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.popapp_icon);
            holder.statusView = (ImageView) convertView.findViewById(R.id.popapp_status);
            // This one adapter instance serves as the listener for every row's status button. The
            // row is identified by the tag set during binding.
            holder.statusView.setOnClickListener(this);
            holder.sizeView = (TextView) convertView.findViewById(R.id.popapp_size);
            holder.contentView = (TextView) convertView.findViewById(R.id.popapp_content);
            convertView.setTag(holder);
        } else {
            holder = (PopAppViewHolder) convertView.getTag();
        }

        // 填充item的数据元素
        AppInfoRecord popApp = (AppInfoRecord) getItem(position);
        if (popApp != null) {
            holder.nameView.setText(popApp.getAppName());
            holder.sizeView.setText(popApp.getAppSize());
            holder.contentView.setText(popApp.getAppReason());

            // 更新是否显示开，或者下载按钮
            if (popApp.isEnabled()) {
                holder.statusView.setImageResource(R.drawable.pop_open);
            } else {
                holder.statusView.setImageResource(R.drawable.pop_app_down_selector);
            }
            // 给每一个按钮设置标志变量
            holder.statusView.setTag(Integer.valueOf(position));

            // 加载图标
            try {
                String iconUrl = popApp.getAppIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The cache file is named after the URL's last path segment and placed under
                    // the configured image cache directory. A URL without '/' is used whole.
                    String iconName = iconUrl.substring(iconUrl.lastIndexOf('/') + 1, iconUrl.length());
                    String iconPath = AppConfig.imageCacheDir + iconName;
                    iconLoader.loadImage(iconUrl, holder.iconView, iconPath);
                }
            } catch (Exception e) {
                Log.d("FLocker.App", "Failed to get icon", e);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed position set in getView. If the list has since shrunk, getItem
        // returns null, and the check below skips the click.
        AppInfoRecord record = (AppInfoRecord) getItem((Integer) v.getTag());
        if (null != record) {
            try {
                // Enabled records launch the app's main activity by package name; other records
                // open their URL.
                if (record.isEnabled()) {
                    AppUtils.launchMainActivity(context, record.getAppPackage());
                } else {
                    AppUtils.openUrl(context, record.getAppUrl());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds detail pages for scenes, each bound from a SceneFileStore. A page has a large preview, a
 * state banner, and lines for author, update date, description, download count and package size.
 * The constructor takes an image loader created elsewhere and sizes the preview from the screen
 * width. getView looks each scene up through SceneUtils and fills the text lines from the scene's
 * properties. It loads the preview in one of two ways. Scene id 1 uses the file path from
 * ScapeDiyController. Any other scene uses a file under its own folder, or a remote URL when that
 * file is missing.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.sync.SceneUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SceneDetailAdapter extends BaseAdapter {
    /** 数据对象 */
    private List<SceneFileStore> scenes;
    private Context context;
    LayoutInflater inflater;
    private ImageLoader iconLoader;
    private int previewWidth;
    private int previewHeight;

    /**
     * Absolute path of the last scene-1 preview that was loaded. It is shared by every page, not
     * kept per page.
     */
    private String lastPath;

    /**
     * 构造器
     * 
     * @param baseActivity activity
     * @param scenes 场景列表
     */
    public SceneDetailAdapter(final Activity baseActivity, final List<SceneFileStore> scenes, ImageLoader loader) {
        this.context = baseActivity;
        this.scenes = scenes;
        inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconLoader = loader;
        // Preview width is the screen width less the right padding and two side widths, so 1080 -
        // (40 + 2*100) = 840. Height is about 5/3 of the width, roughly 1400 for that width.
        previewWidth = com.brilezo.lock.config.AppConfig.screenWidth
                - ((int) baseActivity.getResources().getDimension(R.dimen.scene_preview_padding_right)
                        + (int) baseActivity.getResources().getDimension(R.dimen.scene_preview_side_width) * 2);
        previewHeight = (int) (previewWidth * 1.6666666f);
    }

    @Override
    public int getCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires a non-null list and an in-range position; getView uses SceneUtils.getSceneAt
        // instead.
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SceneViewHolder holder = null;
        if (convertView == null) {
            // The preview size is set only when a page is inflated; recycled pages keep it.
            convertView = inflater.inflate(R.layout.brilezo_detailscene_viewitem_layout, null);
            holder = new SceneViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.detailscreen_text);
            holder.warningView = (TextView) convertView.findViewById(R.id.detailscreen_warning);
            holder.authorView = (TextView) convertView.findViewById(R.id.detailscreen_author);
            holder.updateTimeView = (TextView) convertView.findViewById(R.id.detailscreen_updatetime);
            holder.contentView = (TextView) convertView.findViewById(R.id.detailscreen_content);
            holder.downPeopleView = (TextView) convertView.findViewById(R.id.detailscreen_downpeople);
            holder.sizeView = (TextView) convertView.findViewById(R.id.detailscreen_size);
            holder.imageView = (ImageView) convertView.findViewById(R.id.detailscreen_image);
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = previewWidth;
            layoutParams.height = previewHeight;
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (SceneViewHolder) convertView.getTag();
        }

        SceneFileStore scene = SceneUtils.getSceneAt(scenes, position);
        if (scene != null) {
            // The loading image is set first, so a recycled page stops showing the previous
            // scene's preview before the new load is requested.
            holder.imageView.setImageResource(R.drawable.sceneloadingbigicon);

            String state = SceneUtils.getSceneStateText(scene, true, true);
            // A null state hides both the banner and the warning. Otherwise the banner shows the
            // state text in a colour from SceneUtils, and the warning appears only when Wi-Fi is
            // not connected.
            if (state == null) {
                holder.textView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(state);
                holder.textView.setBackgroundColor(SceneUtils.getSceneColor(context, scene));
                int visibility =
                        NetworkUtils.isWifiConnected(context) ? View.GONE : View.VISIBLE;
                holder.warningView.setVisibility(visibility);
            }

            // The author line is the localized label followed by the authorName property exactly
            // as stored.
            holder.authorView.setText(context.getResources().getString(R.string.scene_detail_author)
                    + scene.getProperty("authorName"));
            if (holder.authorView.getVisibility() != View.VISIBLE) {
                holder.authorView.setVisibility(View.VISIBLE);
            }

            /** 将更新日期由毫秒转换为时间格式 */
            long updateTime = SceneUtils.getUpdateTime(scene);
            String formatTimeDate = "unknown";
            // An update time of 0 leaves the text as unknown. Any other value is treated as epoch
            // milliseconds and formatted as year-month-day in the device's default time zone.
            if (updateTime != 0) {
                Date date = new Date(updateTime);
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                formatTimeDate = sdf.format(date);
            }
            holder.updateTimeView.setText(context.getResources().getString(R.string.scene_detail_updatetime)
                    + formatTimeDate);
            if (holder.updateTimeView.getVisibility() != View.VISIBLE) {
                holder.updateTimeView.setVisibility(View.VISIBLE);
            }
            holder.contentView.setText(scene.getProperty("intro"));
            if (holder.contentView.getVisibility() != View.VISIBLE) {
                holder.contentView.setVisibility(View.VISIBLE);
            }
            // Every '0' character in the download-count string resource is replaced with the
            // newCount property.
            String countStr =
                    context.getResources().getString(R.string.scene_detail_peopledown)
                            .replace("0", scene.getProperty("newCount"));
            holder.downPeopleView.setText(countStr);
            if (holder.downPeopleView.getVisibility() != View.VISIBLE) {
                holder.downPeopleView.setVisibility(View.VISIBLE);
            }
            // The size comes from sceneTotalSize, which defaults to "0" when absent; AppUtils
            // parses it to a long and formats it.
            String sizeStr =
                    context.getResources().getString(R.string.scene_detail_packagesize)
                            + AppUtils.formatFileSize(AppUtils.parseLong(scene.getProperty("sceneTotalSize", "0")));
            holder.sizeView.setText(sizeStr);
            if (holder.sizeView.getVisibility() != View.VISIBLE) {
                holder.sizeView.setVisibility(View.VISIBLE);
            }
            
            // 设置预览图
            final int sceneId = scene.getSceneId();
            // Scene id 1 takes its preview from the file recorded by
            // ScapeDiyController.getCurPath, not from a scene folder.
            if (sceneId == 1) {
                SaveScapeElementBean bean = ScapeDiyController.getCurPath(context, sceneId);
                if (bean != null && !TextUtils.isEmpty(bean.getFileName())) {
                    String url = bean.getFileName();
                    if (!TextUtils.isEmpty(url)) {
                        File f = new File(url);
                        if (f.exists()) {
                            String newPath = f.getAbsolutePath();
                            // When the resolved path differs from the one last seen, the image
                            // view's tag is cleared before loading, and the new path is
                            // remembered.
                            if (!newPath.equals(lastPath)) {
                                lastPath = newPath;
                                holder.imageView.setTag(null);
                            }
                            iconLoader.loadImage(Uri.parse("file://" + url), holder.imageView);
                        }
                    }
                }
            } else {
                // Without an iconName property no load is started, and the page keeps the loading
                // image.
                String previewName = scene.getProperty("iconName", "");
                if (!TextUtils.isEmpty(previewName)) {
                    // For example, scene 7 with iconName p.jpg resolves to storageRoot followed by
                    // /DockLock_Full/Scene7/IMAGE/p.jpg.
                    String previewPath = AppConfig.storageRoot + "/DockLock_Full/Scene" + sceneId + "/IMAGE/" + previewName;
                    File previewFile = new File(previewPath);
                    if (null != iconLoader) {
                        // An existing local file is loaded directly. Otherwise the remote URL is
                        // loaded with the local path as its target. Screens of 480 dpi or more use
                        // the iconHd property and others use iconDownURL; a missing property
                        // yields the empty string.
                        if (previewFile.exists()) {
                            iconLoader.loadImage(Uri.parse("file://" + previewPath), holder.imageView);
                        } else {
                            iconLoader.loadImage(
                                    scene.getProperty(com.brilezo.lock.config.AppConfig.screenDpi >= 480 ? "iconHd" : "iconDownURL", ""),
                                    holder.imageView, previewPath);
                        }
                    }
                }
            }
        }
        return convertView;
    }
}

/*
 * Binds a grid of local scenes to fixed-size thumbnail cells; each scene is a ListOption whose
 * name is an image file path. The constructor derives the cell size from the screen width and the
 * grid dimensions. It builds a thumbnail loader with that size and the application's shared image
 * cache. getView inflates or recycles a cell. It then either shows the add tile for the entry with
 * id 1, or loads the scene file as the thumbnail and sets the select and delete buttons. Those
 * buttons depend on the entry's selected flag and the shared BaseSceneListFragment.sceneCount.
 */
package com.telmerex.flocker.settings.adapter;

import com.brilezo.lock.config.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.settings.BaseSceneListFragment;
import com.telmerex.flocker.settings.model.ListOption;

import java.io.File;
import java.util.List;

public final class LocalSceneAdapter extends BaseAdapter {
    private List<ListOption> scenes;
    LayoutInflater inflater;
    private Activity activity;
    /**
     * Height-to-width ratio of a cell, applied both to the thumbnail and to the full column
     * height.
     */
    private final float itemRatio = 1.625f;
    private int itemWidth;
    private int itemHeight;
    private int columnWidth;
    private int itemTotalHeight;
    protected ImageLoader iconLoader;

    public LocalSceneAdapter(Activity activity, List<ListOption> scenes) {
        this.activity = activity;
        this.scenes = scenes;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 计算每个item元素的宽度：屏幕宽度减去左、右留空、列之间的留空和内部左右间隔（6*PADDING），再按3列平分
        Resources res = activity.getResources();
        // The whole subtraction is cast to int before the integer division by 3. Take a 1080 px
        // screen with left and right margins of 10, spacing of 20 and item padding of 5. Then
        // itemWidth = (1080-10-10-20-30)/3 = 336, and itemHeight = (int)(336*1.625) = 546.
        itemWidth = (int) (AppConfig.screenWidth - res.getDimension(R.dimen.grid_view_left)
                - res.getDimension(R.dimen.grid_view_right)
                - res.getDimension(R.dimen.grid_view_horizontal_Spacing)
                - res.getDimension(R.dimen.grid_view_item_padding) * 6)
                / 3;
        itemHeight = (int) (itemWidth * itemRatio);
        // Column width is the same three-way split without the six paddings, so the example above
        // gives (1080-40)/3 = 346. itemTotalHeight then adds the scene-name height to 346*1.625.
        columnWidth = (int) (AppConfig.screenWidth - res.getDimension(R.dimen.grid_view_left)
                - res.getDimension(R.dimen.grid_view_right)
                - res.getDimension(R.dimen.grid_view_horizontal_Spacing))
                / 3;
        itemTotalHeight = (int) (columnWidth * itemRatio + res.getDimension(R.dimen.grid_view_scene_name_height));

        iconLoader = new ImageLoader(activity, itemWidth, itemHeight);
        iconLoader.setLoadingImage(R.drawable.sceneloadingsmallcon);
        iconLoader.setImageCache(((FLockerApp) activity.getApplicationContext()).getImageCache());
    }

    /**
     * Returns the same list instance this adapter reads from.
     */
    public List<ListOption> getScenes() {
        return scenes;
    }

    @Override
    public int getCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires a non-null list and a position inside it; getCount is the only method here that
        // checks for null.
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalSceneViewHolder holder = null;

        if (convertView == null) {
            holder = new LocalSceneViewHolder(this);

            convertView = inflater.inflate(R.layout.brilezo_localscene_normallist_item_layout, null);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.localscene_delete);
            holder.iconView = (ImageView) convertView.findViewById(R.id.localscene_image);
            holder.selectButton = (ImageView) convertView.findViewById(R.id.localscene_select);
            convertView.setTag(holder);

            // Padding and the computed cell size are applied only when a cell is inflated;
            // recycled cells already carry them.
            int padding = (int) (activity.getResources().getDimension(R.dimen.grid_view_item_padding));
            int paddingBottom = (int) (activity.getResources().getDimension(
                    R.dimen.grid_view_item_padding_bottom));
            holder.iconView.setPadding(padding, 0, padding, paddingBottom);

            ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.iconView.setLayoutParams(layoutParams);
        } else {
            holder = (LocalSceneViewHolder) convertView.getTag();
        }
        // A position past the end of the list leaves a recycled cell's earlier content in place.
        if (scenes != null && scenes.size() > 0 && position < scenes.size()) {
            ListOption scene = scenes.get(position);
            holder.path = scene.name;
            // When sceneCount is 1 the select mark is shown by default, otherwise it is hidden.
            // For ordinary entries the selected flag below then overrides this.
            if (BaseSceneListFragment.sceneCount == 1) {
                if (holder.selectButton.getVisibility() == View.GONE) {
                    holder.selectButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.selectButton.getVisibility() == View.VISIBLE) {
                    holder.selectButton.setVisibility(View.GONE);
                }
            }
            try {
                // The entry with id 1 is the add tile: it gets a fixed drawable and neither a
                // select nor a delete button.
                if (scene.id == 1) {
                    holder.iconView.setImageResource(R.drawable.localscene_add);
                    holder.selectButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    if (scene != null) {
                        if (!TextUtils.isEmpty(scene.name)) {
                            File sceneFile = new File(scene.name);
                            // The thumbnail is requested only when the file exists on disk;
                            // otherwise no load is started for this cell.
                            if (null != iconLoader && sceneFile.exists()) {
                                // 加载图标
                                iconLoader.loadImage(Uri.parse("file://" + scene.name), holder.iconView);
                            }
                        }
                        // Exactly one of the two buttons ends up visible: selected scenes show the
                        // select mark, and unselected ones show delete.
                        holder.selectButton.setVisibility(scene.selected ? View.VISIBLE : View.GONE);
                        holder.deleteButton.setVisibility(!scene.selected ? View.VISIBLE : View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception while binding is logged at debug level, and the cell is returned
                // as bound so far.
                Log.d("FLocker.App", "Failed to get scene icon", e);
            }
        }
        return convertView;
    }
}

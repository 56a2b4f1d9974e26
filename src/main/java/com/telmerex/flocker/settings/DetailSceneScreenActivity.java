/*
 * Shows a detail screen for lock-screen scenes in a horizontal pager, with up to five context
 * buttons (download, pause, use, delete and others) for the scene in focus. onCreate takes the
 * scene list either from a one-shot static handoff in SceneUtils or from SceneManager. Later,
 * onClick2 switches the focused scene, re-reads its flags and rebuilds the buttons through
 * updateActions and applyActions. A button click passes the action code stored for its slot to
 * performAction, which starts a download, opens a dialog or updates a store, then posts message 2
 * to the handler. The activity registers itself as the SceneManager listener and implements the
 * onShow, onHide and perform callbacks, which refresh the focused scene.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.cache.Action;
import com.brilezo.lock.cache.IntEventListener;
import com.brilezo.lock.cache.Marker;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.storage.SpriteStore;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.adapter.SceneDetailAdapter;
import com.telmerex.flocker.settings.adapter.SceneViewHolder;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.sync.SceneUtils;
import com.telmerex.flocker.settings.widget.HorizontalListView;
import com.telmerex.flocker.settings.widget.ItemClickCallback;
import com.telmerex.flocker.settings.widget.LoadingDialog;
import com.telmerex.flocker.settings.widget.WidgetCallback;
import com.telmerex.locker.api.dtd.SystemGreetingTypeData;
import com.telmerex.locker.api.dtd.SystemGreetingTypeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景详情界面
 */
public class DetailSceneScreenActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, Marker, Action, IntEventListener,
        ItemClickCallback, WidgetCallback {
    /**
     * Id of the focused scene. onCreate first sets it to 111, the id isDefaultScene treats as the
     * default, then lets intent extras override it; onClick2 replaces it on every switch.
     */
    public int sceneId = 0;

    HorizontalListView sceneViewPager;

    private TextView titleView;

    private ImageLoader previewLoader;
    ImageView noNetView;
    /**
     * Scenes given to the pager adapter; in doAction mode it holds at most one entry.
     */
    List<SceneFileStore> scenes;
    /**
     * Scene in focus. It can stay null when doAction is set and SceneManager does not have the
     * scene yet, which is why performAction, onShow and onHide check it.
     */
    SceneFileStore currentScene;
    /**
     * True when the intent asks to act on one scene: the pager then never changes currentScene,
     * and requestSceneLoad does nothing.
     */
    boolean doAction = false;

    /**
     * Action code shown in each of the five button slots, or -1 for an empty slot; the codes index
     * actionLabels and actionIcons.
     */
    private byte[] actionStates;
    private TextView[] actionViews;
    private String[] actionLabels = null;
    private Drawable actionDrawable;
    private int[] actionIcons = null;
    int currentIndex;
    View selectedView;

    /**
     * Read from the focused scene by refreshFlags and used by updateActions to choose which button
     * layout to show.
     */
    private boolean hasFairy = true;
    private boolean isFuncType = false;

    /**
     * Dismissed and cleared by perform when it is set.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        // Unregisters only if SceneManager still points at this instance, so a listener registered
        // later by another screen is kept; then drops the scene list and the action arrays.
        try {
            super.onDestroy();
            if (SceneManager.getInstance().getListener() == this) {
                SceneManager.getInstance().setListener(null);
            }
            Logger.flush();
            if (null != scenes) {
                scenes.clear();
                scenes = null;
            }
            actionStates = null;
            actionViews = null;
            actionLabels = null;
            currentScene = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pauses preview loading while the pager flings and resumes it once scrolling slows or
        // stops.
        previewLoader.setPauseWork(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = null;
        int i;

        // Registered before the views are built so SceneManager callbacks can reach this screen;
        // onDestroy undoes this.
        SceneManager.getInstance().setListener(this);

        setContentView(R.layout.brilezo_detailscene_screen_layout);

        // 分享
        findViewById(R.id.item_mainset).setOnClickListener(this);

        // 返回
        findViewById(R.id.item_back).setOnClickListener(this);

        // 初次进入引导页
        findViewById(R.id.detailscene_guide).setOnClickListener(this);

        // 头部bar
        findViewById(R.id.detailscene_bar).setOnClickListener(this);

        // Preview images are decoded at the scene preview size and share the application-wide
        // image cache.
        previewLoader = new ImageLoader(this,
                (int) getResources().getDimension(R.dimen.scene_preview_width),
                (int) getResources().getDimension(R.dimen.scene_preview_height));
        previewLoader.setLoadingImage(R.drawable.sceneloadingbigicon);

        previewLoader.setImageCache(((FLockerApp) getApplication()).getImageCache());

        noNetView = (ImageView) findViewById(R.id.detailscene_nonet);
        noNetView.setOnClickListener(this);

        // Five slots, one for each of the five button views wired below.
        actionStates = new byte[5];
        // Labels are indexed by action code 0 to 13, the same codes applyActions and performAction
        // use; for example, 5 is download and 7 is selected.
        actionLabels = new String[] {
                getString(R.string.scene_action_update),
                getString(R.string.scene_action_continu),
                getString(R.string.scene_action_channel),
                getString(R.string.scene_action_cancel),
                getString(R.string.scene_action_delete),
                getString(R.string.scene_action_download),
                getString(R.string.scene_action_select),
                getString(R.string.scene_action_selected),
                getString(R.string.scene_action_pause),
                getString(R.string.scene_action_fix),
                getString(R.string.scene_action_copy),
                getString(R.string.scene_action_changepic),
                getString(R.string.scene_action_choosepic),
                getString(R.string.scene_action_clearcode),
        };
        // Icons use the same action-code indexing; codes 11 and 12 both use the status_12
        // drawable.
        actionIcons = new int[] {
                R.drawable.status_1_nopress,
                R.drawable.status_2_nopress,
                R.drawable.status_3_nopress,
                R.drawable.status_4_nopress,
                R.drawable.status_5_nopress,
                R.drawable.status_6_nopress,
                R.drawable.status_7_nopress,
                R.drawable.status_8_nopress,
                R.drawable.status_9_nopress,
                R.drawable.status_10_nopress,
                R.drawable.status_11_nopress,
                R.drawable.status_12_nopress,
                R.drawable.status_12_nopress,
                R.drawable.status_reset_nopress,
        };

        actionViews = new TextView[5];

        int[] actionViewIds = new int[] {
                R.id.detailscreen_textview01,
                R.id.detailscreen_textview02,
                R.id.detailscreen_textview03,
                R.id.detailscreen_textview04,
                R.id.detailscreen_textview05
        };

        // Each button goes to onClick, which maps the view id back to its slot in actionStates.
        for (i = 0; i < actionViews.length; i++) {
            actionViews[i] = (TextView) findViewById(actionViewIds[i]);
            actionViews[i].setOnClickListener(this);
        }

        try {
            SharedPreferences prefs = PrefsUtil.getInstance(this);
            // The guide overlay shows only on the first visit; the flag is committed before the
            // overlay is shown, so later launches skip it.
            if (prefs.getBoolean("prefs_detail_first_run", true)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("prefs_detail_first_run", false).commit();
                findViewById(R.id.detailscene_guide).setVisibility(View.VISIBLE);
            }

            sceneId = 111;
            titleView = (TextView) findViewById(R.id.detailscene_title);

            intent = getIntent();

            if (intent.getExtras() != null) {
                sceneId = intent.getExtras().getInt("sceneId");
                doAction = intent.getExtras().getBoolean("doAction");
            }

            scenes = new ArrayList<SceneFileStore>();

            // In doAction mode the screen holds one scene: the stored one if SceneManager has it.
            // Otherwise a SceneLoadTask runs when checkPreconditions returns false, or the
            // no-network image shows when it returns true.
            if (doAction) {
                currentScene = SceneManager.getInstance().getSceneById(sceneId);
                if (currentScene == null) {
                    boolean shouldReturn = DialogUtils.checkPreconditions(
                            this, R.string.brilezo_scence_down_title, true, true);
                    if (!shouldReturn) {
                        new SceneLoadTask(DetailSceneScreenActivity.this).execute(sceneId);
                    } else {
                        noNetView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scenes.add(currentScene);
                }
            } else {
                // SceneUtils.sceneList is a one-shot handoff: it is copied and then cleared so a
                // later launch does not reuse it. The loop sets currentIndex to the position whose
                // id matches sceneId and leaves it at 0 when none matches.
                if (SceneUtils.sceneList != null) {
                    scenes.addAll(SceneUtils.sceneList);
                    SceneUtils.sceneList = null;
                    i = 0;
                    for (SceneFileStore scene : scenes) {
                        if (scene.getSceneId() == sceneId) {
                            currentScene = scene;
                            currentIndex = i;
                            updateActions();
                            break;
                        }
                        i++;
                    }
                } else {
                    // With no handoff list the screen needs a stored scene, and it closes at once
                    // when there is none.
                    currentScene = SceneManager.getInstance().getSceneById(sceneId);
                    if (currentScene == null) {
                        finish();
                        return;
                    } else {
                        scenes.add(currentScene);
                    }
                }
            }

            // Flags and detail loading run here for the first scene; after that, pager selections
            // drive them through onClick2.
            refreshFlags();
            requestSceneLoad();

            sceneViewPager = (HorizontalListView) findViewById(R.id.detailscene_viewpager);
            sceneViewPager.setOnItemScrollListener(this);
            sceneViewPager.setOnChildRecycledListener(this);

            SceneDetailAdapter adapter =
                    new SceneDetailAdapter(this, scenes, previewLoader);

            // The pager opens on currentIndex, the position of the requested scene in the handoff
            // list, or 0 otherwise.
            sceneViewPager.setAdapterAndSelection(adapter, currentIndex);

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示取消场景/删除场景对话框
     *
     * @param isCancel true 表示是取消场景、false 表示是删除场景
     */
    private void showCancelOrDeleteDialog(final boolean isCancel) {
        // The same dialog serves both actions; isCancel picks the title and message strings, and
        // the listener receives the flag so it knows which action was confirmed.
        try {
            DialogUtils.showDialog(this, getString(isCancel ?
                            R.string.scene_dialog_cancelscene : R.string.scene_dialog_deletescene),
                    getString(isCancel ?
                            R.string.scene_dialog_iscancelscene : R.string.scene_dialog_isdeletescene),
                    getString(R.string.setting_dialog_confirm),
                    getString(R.string.setting_dialog_cancel), null,
                    new CancelOrDeleteClickListener(this, isCancel), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables image work that onStop disabled, and asks the handler for a refresh (message
        // 2) only when external storage is mounted.
        previewLoader.setExitTasksEarly(false);

        if (!AppUtils.isSdCardMounted()) {
            DialogUtils.showToast(this, R.string.scene_nosdcardavaid);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        previewLoader.setExitTasksEarly(true);
    }

    /**
     * Fills the five slots from the given codes and pads with -1 when fewer than five are given;
     * codes beyond five are ignored. Each filled slot gets the label and top icon for its code,
     * and code 7 (already selected) is made unclickable. Empty slots become INVISIBLE, so they
     * keep their space and the other buttons stay in place.
     */
    private void applyActions(byte... actions) {
        for (int i = 0; i < actionStates.length; i++) {
            if (i < actions.length) {
                actionStates[i] = actions[i];
            } else {
                actionStates[i] = -1;
            }

            if (actionStates[i] != -1) {
                actionViews[i].setText(actionLabels[actionStates[i]]);
                actionViews[i].setVisibility(View.VISIBLE);

                if (actionStates[i] == 7) {
                    actionViews[i].setClickable(false);
                } else {
                    actionViews[i].setClickable(true);
                }

                actionDrawable = getResources().getDrawable(actionIcons[actionStates[i]]);
                actionDrawable.setBounds(0, 0,
                        actionDrawable.getMinimumWidth(),
                        actionDrawable.getMinimumHeight());
                actionViews[i].setCompoundDrawables(null, actionDrawable, null, null);
            } else {
                actionViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    final void updateActions() {
        boolean useable = false;
        boolean winter = false;

        // These parses run before the try, so a non-numeric property or a null currentScene throws
        // to the caller, whose own catch handles it.
        int sceneState = Integer.parseInt(
                currentScene.getProperty("sceneState", "0"));
        int processState = Integer.parseInt(
                currentScene.getProperty("processState", "0"));

        try {
            // Each processState picks a button layout; any value other than 0, 1, 2 or 5 leaves
            // the previous buttons unchanged. Every branch inside case 0 breaks, so it never falls
            // through into case 5.
            switch (processState) {
                case 1:
                case 2:
                    applyActions(new byte[] {
                            8, // 暂停
                            3  // 取消
                    });
                    break;

                case 0:
                    if (sceneState == 1) {
                        applyActions(new byte[] {
                                5   // 下载
                        });
                        break;
                    } else {
                        // useable marks the scene already in use, which shows code 7 instead of 6;
                        // winter marks sceneType 2, which adds the picture-change button 11.
                        useable = (sceneId == SceneUtils.getCurrentSceneId());
                        winter = (Integer.parseInt(
                                currentScene.getProperty("sceneType", "0")) == 2);

                        // Scene 1 gets only the use button and the picture chooser.
                        if (sceneId == 1) {
                            applyActions(new byte[] {
                                    useable ? (byte) 7 : (byte) 6, // 使用
                                    12  // 选择图片
                            });
                            break;
                        }

                        // Function-type scenes show reset (13), update only when sceneState is 2,
                        // and delete except for the default scene 111; slot four stays empty.
                        if (isFuncType) {
                            applyActions(new byte[] {
                                    useable ? (byte) 7 : (byte) 6, // 使用
                                    13, // 恢复
                                    sceneState == 2 ? (byte) 0 : (byte) -1,
                                    (byte) -1,
                                    !isDefaultScene() ? (byte) 4 : (byte) -1,
                            });
                            break;
                        }

                        // Example: sceneState 2, sceneType 2, not in use and not the default scene
                        // gives codes 6, 2, 11, 0, 4, meaning select, channel, change picture,
                        // update, delete. Without winter, update moves up into slot three.
                        if (hasFairy) {
                            applyActions(new byte[] {
                                    useable ? (byte) 7 : (byte) 6, // 使用
                                    2,  // 通道
                                    winter ? (byte) 11 : (sceneState == 2 ? (byte) 0 : (byte) -1),
                                    winter ? (sceneState == 2 ? (byte) 0 : (byte) -1) : (byte) -1,
                                    isDefaultScene() ? (byte) -1 : (byte) 4 // 删除
                            });
                            break;
                        } else {
                            // Without a fairy the channel button is dropped and the other buttons
                            // shift one slot left, so slot four is always empty.
                            applyActions(new byte[] {
                                    useable ? (byte) 7 : (byte) 6, // 使用
                                    winter ? (byte) 11 : (sceneState == 2 ? (byte) 0 : (byte) -1),
                                    winter ? (sceneState == 2 ? (byte) 0 : (byte) -1) : (byte) -1,
                                    -1,
                                    isDefaultScene() ? (byte) -1 : (byte) 4 // 删除
                            });
                            break;
                        }
                    }

                // processState 5 offers continue and cancel.
                case 5:
                    applyActions(new byte[] {
                            1,  // 继续
                            3,  // 取消
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives message 2 after actions, in onResume and in perform; performAction also sends it
     * another code when a scene is put into use.
     */
    private Handler handler = new DetailSceneHandler(this);

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.item_mainset) {
                // 分享
                String miniPicPath;
                // Scene 1 shares its current DIY picture. Other scenes share their micro icon from
                // storageRoot/DockLock_Full/Scene<id>/IMAGE; for example, scene 42 with icon m.png
                // gives .../Scene42/IMAGE/m.png. The path is null when the scene has no icon name.
                if (sceneId == 1) {
                    miniPicPath = ScapeDiyController
                            .getCurPath(this, sceneId).getFileName();
                } else {
                    String microFileName = currentScene.getProperty("microiconName");
                    String curSceneDirPath = AppConfig.storageRoot + "/DockLock_Full";
                    miniPicPath = null;
                    if (!TextUtils.isEmpty(microFileName)) {
                        miniPicPath = curSceneDirPath + "/Scene" + sceneId
                                + "/IMAGE/" + microFileName;
                    }
                }

                String intro = currentScene.getProperty("intro");
                String sceneName = currentScene.getProperty("sceneZName");
                try {
                    Intent intent = new Intent(this, ShareDialogActivity.class);
                    String title = getString(R.string.app_fullname);
                    // The scene name is appended to the app name only for ids above 1 that have a
                    // non-empty name.
                    intent.putExtra("ShareTitle", sceneId > 1 && !TextUtils.isEmpty(sceneName)
                            ? title + " - " + sceneName : title);
                    intent.putExtra("ShareContent", intro);
                    intent.putExtra("ShareImagePath", miniPicPath);
                    intent.putExtra("ShareSceneId", sceneId);
                    intent.putExtra("ShareType", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.logError("FlockerFunction openShareScene has an error:");
                    Logger.logException(e);
                }
            } else if (v.getId() == R.id.item_back) {
                finish();
            } else if (v.getId() == R.id.detailscreen_textview01) {
                // Each button passes the action code currently stored for its slot, so the same
                // view runs different actions as updateActions changes the layout.
                performAction(actionStates[0]);
            } else if (v.getId() == R.id.detailscreen_textview02) {
                performAction(actionStates[1]);
            } else if (v.getId() == R.id.detailscreen_textview03) {
                performAction(actionStates[2]);
            } else if (v.getId() == R.id.detailscreen_textview04) {
                performAction(actionStates[3]);
            } else if (v.getId() == R.id.detailscreen_textview05) {
                performAction(actionStates[4]);
            } else if (v.getId() == R.id.detailscene_guide) {
                findViewById(R.id.detailscene_guide).setVisibility(View.GONE);
            } else if (v.getId() == R.id.detailscene_nonet) {
                // The no-network image retries only in doAction mode: it re-checks preconditions,
                // then starts the load and hides itself only when allowed to continue.
                if (!doAction) {
                    return;
                }
                boolean shouldReturn = DialogUtils.checkPreconditions(this,
                        R.string.brilezo_scence_down_title, true, true);
                if (!shouldReturn) {
                    new SceneLoadTask(DetailSceneScreenActivity.this).execute(sceneId);
                    noNetView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 111 matches the fallback id set in onCreate; the default scene never gets a delete button.
     */
    private boolean isDefaultScene() {
        return 111 == sceneId;
    }

    /**
     * Both flags are reset to false first, so a missing property, or a null currentScene whose
     * exception is caught, leaves them false. hasFairy needs the value "1", and isFuncType needs a
     * funcType of "3".
     */
    private void refreshFlags() {
        hasFairy = false;
        isFuncType = false;
        try {
            if ("1".equals(currentScene.getProperty("hasFairy", "0"))) {
                hasFairy = true;
            }
            if ("3".equals(currentScene.getProperty("funcType", "1"))) {
                isFuncType = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scenes for which requestSceneLoad has already run, so paging back and forth loads details at
     * most once per scene while this screen lives.
     */
    private final java.util.Set<SceneFileStore> detailRequested = new java.util.HashSet<SceneFileStore>();

    private void requestSceneLoad() {
        // A scene is marked even when it is not new, so isNewScene is checked only once per scene.
        if (!doAction && !detailRequested.contains(currentScene)) {
            if (SceneUtils.isNewScene(currentScene)) {
                new SceneLoadTask(DetailSceneScreenActivity.this).execute(sceneId);
            }
            // 避免滑动时重复加载
            detailRequested.add(currentScene);
        }
    }

    /**
     * Unknown codes, including -1, match no case and still post the refresh at the end.
     */
    private void performAction(int actionId) {
        try {

            if (currentScene == null) {
                return;
            }

            switch (actionId) {
                // 下载对应场景
                case 5:
                    // 更新对应场景
                case 0:
                    // 继续下载对应场景
                case 1:
                    // 修复场景
                case 9:
                    // When checkPreconditions returns true the download is not started, and only
                    // the final refresh runs.
                    boolean shouldReturn = DialogUtils.checkPreconditions(DetailSceneScreenActivity.this, R.string.brilezo_scence_down_title, true, true);
                    if (!shouldReturn) {
                        VersionDownStore store = new VersionDownStore(this);
                        boolean isUpdated = store.isUpdated();
                        store.close();

                        // When VersionDownStore reports a pending app update, the forced-update
                        // dialog is shown instead of downloading; the break leaves the switch and
                        // the refresh is still posted.
                        if (isUpdated) {
                            try {
                                DialogUtils.showDialog(this,
                                        this.getString(R.string.setting_dialog_title_versionupdate),
                                        this.getString(R.string.forceupdate),
                                        this.getString(R.string.setting_dialog_yes),
                                        this.getString(R.string.setting_dialog_cancel),
                                        null,
                                        new DownloadUpdateClickListener(DetailSceneScreenActivity.this),
                                        false);
                                break;
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // Starting the download also removes the scene from the update queue.
                        SceneManager.getInstance().startDownload(sceneId, this);
                        SceneManager.getInstance().removeFromUpdateQueue(sceneId);
                    }
                    break;
                // 取消场景
                case 3:
                    // 删除场景
                case 4:
                    showCancelOrDeleteDialog(actionId == 3);
                    break;
                case 6:
                    // 使用该场景
                    int kernel = AppUtils.parseInt(currentScene
                            .getProperty("acceptKernel"));

                    // A scene whose acceptKernel is higher than AppConfig.kernelVersion is refused
                    // with a warning dialog.
                    if (AppConfig.kernelVersion < kernel) {
                        DialogUtils.showDialog(this, getString(R.string.brilezo_warn),
                                getString(R.string.brilezo_selectsceneerror),
                                getString(R.string.brilezo_iknow), null, null,
                                new KernelWarnClickListener(this), false);

                    } else if (AppUtils.isSdCardMounted()) {
                        // Putting a scene into use stores its id as the flocker level, adds one to
                        // the StatisticStore timeout value and reports the use. It then broadcasts
                        // so the lock screen starts and the scene list marks the new selection.
                        FlockerStore store = new FlockerStore(getApplicationContext());

                        store.setFlockerLevel(sceneId);
                        store.release();

                        StatisticStore statStore = new StatisticStore(getApplicationContext());
                        statStore.setTimeout(statStore.getTimeout() + 1);
                        statStore.release();

                        LockTracker.getInstance().reportSceneUse(sceneId);

                        handler.sendEmptyMessage(904870127);

                        // 通知启动锁屏
                        sendBroadcast(new Intent("com.telmerex.flocker.start.lock.screen"));

                        // 通知场景列表界面修改选中状态
                        Intent i = new Intent("com.telmerex.flocker.select.scene.change");
                        i.putExtra("selectId", sceneId);
                        sendBroadcast(i);
                    } else {
                        DialogUtils.showToast(this, R.string.scene_nosdcardavaid);
                    }
                    break;
                // 暂停下载对应场景
                case 8:
                    // Pause is requested only while the scene's process state is not 0.
                    if (SceneUtils.getProcessState(currentScene) != 0) {
                        SceneManager.getInstance().pauseScene(sceneId);
                    }
                    break;
                // 选择图片
                case 12:
                    // Opens the DIY screen when DIY pictures already exist, and the picture picker
                    // otherwise.
                    startActivity(ScapeDiyController.getScapeDiyCount(this) != 0
                            ? new Intent(this, DiySceneScreenActivity.class)
                            : new Intent(this, PictureScreenActivity.class));
                    break;

                // 选择精灵通道
                case 2:
                    try {
                        // Builds matching arrays of channel names and numbers for a list dialog.
                        // Entry 0 is "no channel" with number 0, then one entry for each greeting
                        // type parsed from the stored JSON, and for sceneType 2 a picture channel
                        // numbered 100 at the end. index preselects the scene's stored channel and
                        // stays 0 when nothing matches.
                        int currentType = 0;
                        String json = null;
                        List<SystemGreetingTypeData> types = null;
                        SpriteStore store = new SpriteStore(getApplicationContext());

                        json = store.getName();
                        currentType = store.getSprite(sceneId);

                        if (!TextUtils.isEmpty(json)) {
                            SystemGreetingTypeResult data =
                                    new Gson().fromJson(json, SystemGreetingTypeResult.class);
                            types = data.getGreetingTypeList();
                        }

                        store.close();

                        String[] srcValues = null;
                        int[] channelValues;
                        int index = 0;

                        // With no stored types the dialog offers only the no-channel entry.
                        if (types == null) {
                            srcValues = new String[] {
                                    getString(R.string.scene_choose_nochannel),
                            };

                            channelValues = new int[] {
                                    0,
                            };
                        } else {
                            // 场景类型为 2 时追加图片通道
                            if (Integer.parseInt(currentScene.getProperty(
                                    "sceneType", "1")) == 2) {

                                // Example: two types numbered 3 and 7, sceneType 2 and stored
                                // channel 7 give numbers 0, 3, 7, 100 and index 2; a stored
                                // channel of 100 selects index 3 instead.
                                srcValues = new String[types.size() + 2];
                                channelValues = new int[types.size() + 2];
                                srcValues[types.size() + 1] =
                                        getString(R.string.scene_choose_picchannel);
                                channelValues[types.size() + 1] = 100;
                            } else {
                                srcValues = new String[types.size() + 1];
                                channelValues = new int[types.size() + 1];
                            }

                            srcValues[0] = getString(R.string.scene_choose_nochannel);
                            channelValues[0] = 0;

                            for (int i = 0; i < types.size(); i++) {
                                if (types.get(i).getGreetingsTypeNumber() == currentType) {
                                    index = i + 1;
                                }
                                channelValues[i + 1] = (int) types.get(i)
                                        .getGreetingsTypeNumber();
                                srcValues[i + 1] = types.get(i).getGreetingsTypeName();
                            }

                            if (Integer.parseInt(currentScene.getProperty(
                                    "sceneType", "1")) == 2 &&
                                    currentType == 100) {
                                index = channelValues.length - 1;
                            }

                        }

                        DialogUtils.showListDialog(this, getString(R.string.scene_choose_spritechannel),
                                srcValues, null, index,
                                new SpriteChannelClickListener(this, channelValues, srcValues));
                    } catch (JsonSyntaxException jse) {
                        jse.printStackTrace();
                    }
                    break;
                case 11:
                    // The stored scape index is passed as the preselected position among the three
                    // auto-change options.
                    ScapeStore store = new ScapeStore(getApplicationContext(), sceneId);
                    final int autoChangeType = store.getScapeIndex();

                    store.release();
                    DialogUtils.showListDialog(this, getString(R.string.scene_choose_picautochange),
                            new String[] {
                                    getString(R.string.scene_choose_notchange),
                                    getString(R.string.scene_choose_changebyday),
                                    getString(R.string.scene_choose_changebylock),
                            }, null, autoChangeType,
                            new AutoChangeClickListener(this));
                    break;
                case 13:
                    // Reset runs only after the user confirms in this dialog, through
                    // DetailSceneConfirmListener.
                    try {
                        DialogUtils.showDialog(this, getString(R.string.agreetitle),
                                getString(R.string.scene_dialog_reset_title),
                                getString(R.string.setting_dialog_confirm),
                                getString(R.string.setting_dialog_cancel), null,
                                new DetailSceneConfirmListener(this), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Every click that gets past the null check and throws nothing ends by posting message
            // 2, including codes that matched no case.
            handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onShow(final int id) {
        // Reacts only to the focused scene and runs its refresh through runOnUiThread, so it lands
        // on the UI thread whichever thread calls it.
        if (sceneId == id) {
            if (currentScene == null) {
                return;
            }
            runOnUiThread(new SceneItemRefreshTask(this));
        }
    }

    @Override
    public final void perform() {
        // Dismisses any loading dialog and posts the refresh. When
        // BaseSceneListFragment.sceneCount equals the current id, it broadcasts to the list screen
        // that the default scene 111 is selected.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (null != handler) {
            handler.sendEmptyMessage(2);
            if (BaseSceneListFragment.sceneCount == sceneId) {
                Intent i = new Intent("com.telmerex.flocker.select.scene.change");
                i.putExtra("selectId", 111);
                sendBroadcast(i);
            }
        }
    }

    @Override
    public final void onHide(final int id) {
        // Like onShow, but runs the text refresher for the focused scene on the UI thread.
        if (sceneId == id) {
            if (currentScene == null) {
                return;
            }
            runOnUiThread(new SceneItemTextRefresher(this));
        }
    }

    /**
     * 切换到指定位置的场景
     */
    @Override
    public void onClick2(View v, int where) {
        try {
            // In list mode the scene at the new position becomes current; in doAction mode
            // currentScene stays the single scene. refreshFlags must run before updateActions,
            // which reads the flags it sets.
            currentIndex = where;
            selectedView = v;

            if (!doAction) {
                currentScene = SceneUtils.getSceneAt(scenes, where);
            }

            if (currentScene != null) {
                sceneId = currentScene.getSceneId();

                refreshFlags();
                requestSceneLoad();

                titleView.setText(currentScene.getProperty("sceneZName"));

                updateActions();
                // The view's tag holds its SceneViewHolder. While the process state is not 0, the
                // warning view shows only when Wi-Fi is not connected.
                SceneViewHolder holder = (SceneViewHolder) selectedView.getTag();

                int processState = SceneUtils.getProcessState(currentScene);
                if (processState != 0) {
                    holder.warningView.setVisibility(NetworkUtils.isWifiConnected(
                            DetailSceneScreenActivity.this) ? View.GONE : View.VISIBLE);
                } else {
                    holder.warningView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while switching is logged and the screen keeps its previous state.
            Log.w("FLocker.App", "Exception in onViewChanging: " + e.getMessage());
        }
    }
}

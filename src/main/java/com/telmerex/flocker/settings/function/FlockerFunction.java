/*
 * Turns numeric action codes into screen launches for the settings UI. doAction2 takes an action
 * number and a JSON parameter string, decodes the string with Gson into a data object chosen by
 * the action, and then starts the matching activity or opens a URL. Action 4 passes its decoded
 * operation number to runMenuAction, which handles the store page, sharing and the version screen.
 * Sharing goes through openChooseShare, which packs the title, text and image path into extras for
 * ShareDialogActivity. Branches that parse input catch exceptions and only log them, so bad
 * parameters leave the caller's screen unchanged instead of throwing.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.DetailPopAppScreenActivity;
import com.telmerex.flocker.settings.DetailSceneScreenActivity;
import com.telmerex.flocker.settings.ScenesPerCategoryActivity;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.ShareDialogActivity;
import com.telmerex.flocker.settings.SuggestionSettingActivity;
import com.telmerex.flocker.settings.VersionDownloadActivity;
import com.telmerex.flocker.settings.function.json.DetailAppData;
import com.telmerex.flocker.settings.function.json.DetailSceneData;
import com.telmerex.flocker.settings.function.json.FunctionData;
import com.telmerex.flocker.settings.function.json.LabelSceneData;
import com.telmerex.flocker.settings.function.json.ParamUrlData;
import com.telmerex.flocker.settings.function.json.UrlData;

public final class FlockerFunction {
    /**
     * Runs one menu operation by number: 1 opens this app's store details page, 2 opens the share
     * dialog, and 3 opens the version screen with action 1. Any other number does nothing. It is
     * called directly or through doAction2 action 4.
     */
    public static void runMenuAction(Activity activity, int action) {
        switch (action) {
            case 1:
                try {
                    // The store URI is built from the running app's own package name, so the page
                    // requested is always for this app.
                    final Uri uri2 = Uri.parse("market://details?id=" 
                            + activity.getPackageName());
                    if (uri2 != null) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(uri2);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent is launched only when at least one activity accepts the
                        // market URI, because starting an unresolvable intent would throw.
                        // Otherwise a toast reports that no store was found.
                        boolean canResolved = activity.getPackageManager().
                                queryIntentActivities(intent2,
                                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                        if (canResolved) {
                            activity.startActivity(intent2);
                        } else {
                            DialogUtils.showToast(SettingsActivity.instance, R.string.share_tishi_notfindshop);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("FlockerFunction giveGoodComment(Context mContext) has an error:");
                    Logger.logException(e);
                }
                break;
                case 2: {
                	String text = activity.getString(R.string.share_default_text);
                    // The shared image path is a fixed scene image folder followed by the iconName
                    // property from that scene's ini file. For example, iconName a.png gives the
                    // folder path ending in a.png.
                    String local_configpath = "/DockLock_Full/Scene111/IMAGE/"
                            + SceneFileStore.loadIfExists("/DockLock_Full/SceneData/scene111.ini").getProperty("iconName");
                    openChooseShare(activity, text, local_configpath);
                }
                break;
                case 3: {
                    Intent intent = new Intent(activity, VersionDownloadActivity.class);
                    // Extra action 1 marks this entry point for VersionDownloadActivity. doAction2
                    // sends 5 and the version notification sends 4 to the same activity.
                    intent.putExtra("action", 1);
                    activity.startActivity(intent);
                }
                break;
        }
    }
    /**
     * Dispatches an action number together with a JSON params string whose shape depends on the
     * action. A null activity skips every branch, and action numbers without a case do nothing.
     * Gson yields null for null or empty params, so the null checks turn those inputs into a
     * no-op.
     */
    public static void doAction2(Activity activity, int action, String params) {
        //actionId "1"打开场景详情，参数为sceneCode
        //actionId "2"打开分类场景列表，参数为labelCode和labelName
        //actionId "3"打开意见反馈界面
        //actionId "4"执行menu的功能
        //actionId "5"跳转到我要更新界面
        switch(action) {
            case 1:
                if (activity != null) {
                    try {
                        // Malformed JSON makes Gson throw, and the catch below only logs the error
                        // with the action number.
                        DetailSceneData skeleton = new Gson().fromJson(params, DetailSceneData.class);
                        if (skeleton != null) {
                            Intent intent = new Intent(activity , DetailSceneScreenActivity.class);
                            intent.putExtra("sceneId", skeleton.sceneCode);
                            intent.putExtra("doAction", true);
                            // FLAG_ACTIVITY_NEW_TASK is set here and in cases 2 and 3, but cases 5
                            // and 6 launch without it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.logError("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + action);
                        Logger.logException(e);
                    }
                }
                break;
            case 2:
                if (activity != null) {
                    try {
                        LabelSceneData skeleton = new Gson().fromJson(params, LabelSceneData.class);
                        if (skeleton != null) {
                            Intent intent = new Intent(activity , ScenesPerCategoryActivity.class);
                            // The label code and display name travel as two separate extras, code
                            // and name.
                            intent.putExtra("code", skeleton.labelCode);
                            intent.putExtra("name", skeleton.labelName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.logError("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + action);
                        Logger.logException(e);
                    }
                }
                break;
            case 3:
                if (activity != null) {
                    Intent intent = new Intent(activity , SuggestionSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case 4:
                if (activity != null) {
                    try {
                        FunctionData skeleton = new Gson().fromJson(params, FunctionData.class);
                        if (skeleton != null) {
                            // Chains into runMenuAction, so an operation of 2, for example, ends
                            // in the share dialog.
                            runMenuAction(activity, skeleton.operation);
                        }
                    } catch (Exception e) {
                        Logger.logError("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + action);
                        Logger.logException(e);
                    }
                }
                break;
            case 5:
                if (activity != null) {
                    Intent intent = new Intent(activity, VersionDownloadActivity.class);
                    // Opens the same VersionDownloadActivity as menu operation 3, but with 5 in
                    // the action extra.
                    intent.putExtra("action", 5);
                    activity.startActivity(intent);
                }
                break;
            case 6:
                if (activity != null) {
                    try {
                        DetailAppData skeleton = new Gson().fromJson(params, DetailAppData.class);
                        if (skeleton != null) {
                            Intent intent = new Intent(activity , DetailPopAppScreenActivity.class);
                            intent.putExtra("appId", skeleton.appId);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                break;
            case 7: {// 打开一个url
                if (activity != null) {
                    try {
                        UrlData skeleton = new Gson().fromJson(params, UrlData.class);
                        if (skeleton != null) {
                            // Only URLs beginning with http are opened, which also admits https.
                            // An empty, null or other-scheme url is silently ignored.
                            if (!TextUtils.isEmpty(skeleton.url) && skeleton.url.startsWith("http")) {
                                AppUtils.openUrl(activity, skeleton.url);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                break;
            }
            case 8: {// 打开一个带参数的url
                if (activity != null) {
                    try {
                        ParamUrlData skeleton = new Gson().fromJson(params, ParamUrlData.class);
                        if (skeleton != null) {
                            if (!TextUtils.isEmpty(skeleton.paramUrl) 
                                    && skeleton.paramUrl.startsWith("http")) {
                                String url = skeleton.paramUrl;
                                // The query parameter is appended only when both paramName and the
                                // stored value are non-empty; otherwise paramUrl is opened
                                // unchanged. For example, paramName id with a stored value abc
                                // turns paramUrl U into U?id=abc.
                                if (!TextUtils.isEmpty(skeleton.paramName)) {
                                    // The ActSettings instance is released right after getName is
                                    // read, before the URL is opened.
                                    ActSettings actSettings = new ActSettings(activity);
                                    String imei = actSettings.getName();
                                    actSettings.release();
                                    if (!TextUtils.isEmpty(imei)) {
                                        url += "?" + skeleton.paramName + "=" + imei;
                                    }
                                }
                                AppUtils.openUrl(activity, url);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                break;
            }
        }
    }
    /**
     * Opens the app's own share dialog rather than a system chooser. The title is always the app's
     * full name, the text and image path come from the caller, and ShareType is fixed at 0.
     */
    public static void openChooseShare(Activity activity, String text, 
            String imagePath) {
        try {
            Log.d("dev", "openChooseShare:" + text);
            Intent intent = new Intent(activity, ShareDialogActivity.class);
            intent.putExtra("ShareTitle", activity.getString(R.string.app_fullname));
            intent.putExtra("ShareContent", text);
            intent.putExtra("ShareImagePath", imagePath);
            intent.putExtra("ShareType", 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("FlockerFunction openChooseShare has an error:");
            Logger.logException(e);
        }
    }
}

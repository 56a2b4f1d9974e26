/*
 * Builds and shows the settings screens' dialogs and toasts. showDialog, showTextDialog and
 * showListDialog each configure a CustomDialogBuilder, create a LoadingDialog, size its window to
 * the screen width minus a dimension resource, center it and show it. The other public methods
 * fill these builders with string resources and a listener class that receives the clicks.
 * checkPreconditions tests network, battery, Wi-Fi and storage in a fixed order and can report the
 * first failing condition through one of these dialogs or a toast. Toasts are inflated from a
 * custom layout and posted to the main looper.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.CustomDialogBuilder;
import com.telmerex.flocker.settings.widget.ChoiceItem;
import com.telmerex.flocker.settings.widget.LoadingDialog;

/**
 * setting dialog related.
 *
 */
public final class DialogUtils {

    /**
     * show a dialog with a title, a message, an optional icon and up to two buttons.
     */
    public static LoadingDialog showDialog(
            Activity activity, String title, String msg, String pos, String neg,
            Drawable posDrawable, DialogInterface.OnClickListener clickListener,
            boolean cancelable) {
        // Stays null when activity is null, so callers must handle a null return; otherwise the
        // dialog is already showing when it is returned.
        LoadingDialog dialog = null;
        if (activity != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setIcon(posDrawable);

          String neu = null;
            if (!TextUtils.isEmpty(pos)) {
                // With neu null, this picks one full-width button when only a positive label is
                // given, and a regular positive button when a negative label is also given; an
                // empty pos adds no positive button at all.
                if (TextUtils.isEmpty(neg) && TextUtils.isEmpty(neu)) {
                    // show only positive button
                    builder.setSingleFullButton(pos, clickListener);
                } else {
                    // show positive and negative button
                    builder.setPositiveButton(pos, clickListener);
                }
            }

            if (!TextUtils.isEmpty(neg)) {
                // Every button is wired to the same clickListener instance.
                builder.setNegativeButton(neg, clickListener);
            }

            if (!TextUtils.isEmpty(neu)) {
                builder.setNeutralListener(neu, clickListener);
            }
            dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Window width is the screen width minus the dialog_cut_width dimension in pixels,
            // truncated to int; for example a 1080 px screen and a 60.5 px cut give 1019. This
            // relies on AppConfig.screenWidth having been set earlier.
            params.width = (int) (AppConfig.screenWidth - activity.getResources()
                    .getDimension(
                            R.dimen.dialog_cut_width
                            ));
            window.setGravity(Gravity.CENTER);
            // The attributes are written back after the width change so the window applies the new
            // width and gravity.
            window.setAttributes(params);
            // With cancelable false the back key does not dismiss the dialog, leaving its buttons
            // as the way to close it.
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        return dialog;
    }

    public static LoadingDialog showTextDialog(
            Activity activity, String title, String msg,
            boolean cancelable) {
        LoadingDialog dialog = null;
        if (activity != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            // No buttons are added here, so the caller must dismiss the returned dialog itself
            // unless cancelable lets the user back out.
            builder.setProgress();
            dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (AppConfig.screenWidth - activity.getResources()
                    .getDimension(
                            R.dimen.dialog_cut_width
                            ));
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        return dialog;
    }


    /**
     * show list dialog.
     */
    public static LoadingDialog showListDialog(
            Activity activity, String title, CharSequence[] items,
            Drawable[] itemDrawable, int chosen,
            DialogInterface.OnClickListener clickListener) {
        LoadingDialog dialog = null;
        // A width of zero or less means AppConfig has not been set up yet, so it is initialised
        // here before the window width below is computed from it.
        if (AppConfig.screenWidth <= 0) {
            AppConfig.init(activity, false);
        }
        // Any exception while building or showing, such as a null items array or an itemDrawable
        // array shorter than items, is printed and swallowed; the method then returns null or
        // whatever dialog was created before the failure.
        try {
            if (activity != null) {
                CustomDialogBuilder builder = new CustomDialogBuilder(activity);
                builder.setTitle(title);
                // One ChoiceItem per entry, with its text from toString and, when itemDrawable is
                // given, the icon at the same index; chosen marks the preselected row.
                ChoiceItem[] adapterItems = new ChoiceItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    adapterItems[i] = new ChoiceItem();
                    adapterItems[i].text = (items[i].toString());
                    if (itemDrawable != null) {
                        adapterItems[i].icon = (itemDrawable[i]);
                    }
                }
                // 设定选择列表
                builder.setSingleChoiceItems(adapterItems, chosen, clickListener);

                String pos = null;
                if (!TextUtils.isEmpty(pos)) {
                    builder.setPositiveButton(pos, clickListener);
                }

                String neg = null;
                if (!TextUtils.isEmpty(neg)) {
                    builder.setNegativeButton(neg, clickListener);
                }

                String neu = null;
                if (!TextUtils.isEmpty(neu)) {
                    builder.setNeutralListener(neu, clickListener);
                }

                dialog = builder.create();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (AppConfig.screenWidth - activity.getResources()
                        .getDimension(
                                R.dimen.dialog_cut_width
                                ));
                window.setGravity(Gravity.CENTER);
                window.setAttributes(params);
                // Unlike the other builders, this dialog is always cancelable, whatever the caller
                // wants.
                dialog.setCancelable(true);
                dialog.show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /*
     * open net dialog
     */
    public static void showOpenNetDialog(Activity activity){

        // One WirelessSettingsListener handles both the set-network and cancel buttons, and the
        // back key cannot dismiss the dialog.
        showDialog(activity, activity.getString(R.string.brilezo_opennet), activity
                .getResources().getString(R.string.tip_feedback_notopen),
                activity.getString(R.string.brilezo_setnet), activity
                        .getString(R.string.cancel), null,
                new WirelessSettingsListener(activity), false);

    }

    public static void showWifiDialog(Activity activity, int title){
        // title is a string resource id resolved here; checkPreconditions passes its msgId
        // straight through to this parameter.
        showDialog(activity, activity.getString(title),
                activity.getString(R.string.scene_dialog_isclosewifi),
                activity.getString(R.string.scene_dialog_closewifi),
                activity.getString(R.string.setting_dialog_cancel), null,
                new DisableWifiListener(activity), false);
    }

    public static void showVendorSettingDialog(Activity activity , String vendor ) {
        Intent intent = null;
        String msg = null ;
        String title = null;
        Drawable img  = null ;
        // type 0 means no dialog is shown; each matching branch sets a code from 1 to 6 that
        // VendorSettingListener receives together with the intent.
        int type = 0;

        // vendor is matched by case-sensitive substring search, so it must be non-null and in the
        // same case as these literals; branches are tried in order and the first match decides.
        // Each branch except the third builds an intent and leaves type at 0 when no activity
        // resolves it.
        if( vendor.indexOf("lenovo") != -1){
            intent=new Intent();
            intent.setClassName("com.lenovo.safe.powercenter","com.lenovo.safe.powercenter.ui.SmartSettingActivity");
            if(activity.getPackageManager().resolveActivity(intent,0)!=null){
                //Click -> lenovo
                type = 1;
                title = activity.getString(R.string.brilezo_dialog_lenovo_title);
                msg = activity.getString(R.string.brilezo_dialog_lenovo_content);
                img = activity.getResources().getDrawable(R.drawable.tip_phone_lenovo);
            }
        }else if( vendor.indexOf("oppo") != -1 ) {
            // Click -> oppo
            intent=new Intent();
            intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            if(activity.getPackageManager().resolveActivity(intent,0)!=null){
                type = 2;
                title = activity.getString(R.string.brilezo_dialog_oppo_title);
                msg = activity.getString(R.string.brilezo_dialog_oppo_content);
                img = activity.getResources().getDrawable(R.drawable.tip_phone_oppo);
            }
        }else if( vendor.indexOf("xiaomi") != -1 ) {
            // Click -> xiaomi
            type = 3;
            // This branch checks no intent: it always shows its dialog and passes a null intent to
            // the listener.
            title = activity.getString(R.string.brilezo_dialog_xiaomi_title);
            msg = activity.getString(R.string.brilezo_dialog_xiaomi_content);
            img = activity.getResources().getDrawable(R.drawable.tip_phone_xiaomi);

        } else if( vendor.indexOf("huawei") != -1) {
            // Click -> huawei
            intent = new Intent();
            intent.setClassName("com.huawei.android.hwpowermanager",
                    "com.huawei.android.hwpowermanager.BootApplicationActivity");
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                type = 4;
                title = activity.getString(R.string.brilezo_dialog_huawei_title);
                msg = activity.getString(R.string.brilezo_dialog_huawei_content);
                img = activity.getResources().getDrawable(R.drawable.tip_phone_huawei);
            }
        } else if( vendor.indexOf("meizu") != -1) {
            // Click -> meizu
            intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS) ;
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                type = 5;
                title = activity.getString(R.string.brilezo_dialog_mx_title);
                msg = activity.getString(R.string.brilezo_dialog_mx_content);
                img = activity.getResources().getDrawable(R.drawable.tip_phone_mx);
            }
        } else if(vendor.indexOf("vivo") != -1) {
            // Click -> vivo
            intent = new Intent() ;
            intent.setClassName("com.iqoo.secure","com.iqoo.secure.MainActivity");
            if(activity.getPackageManager().resolveActivity(intent,0) != null) {
                type = 6;
                title = activity.getString(R.string.brilezo_dialog_vivo_title);
                msg = activity.getString(R.string.brilezo_dialog_vivo_content);
                img = activity.getResources().getDrawable(R.drawable.tip_phone_vivo);
            }
        }
        // Both buttons go to VendorSettingListener with the type code, activity and intent chosen
        // above; the icon shown is the one picked for the matched branch.
        if (type != 0) {
            showDialog(activity, title, msg,
                    activity.getString(R.string.brilezo_dialog_toset),
                    activity.getString(R.string.brilezo_dialog_hasset), img, new VendorSettingListener(type, activity,
                            intent), false );
        }
    }

    /**
     * show a short toast.
     */
    public static void showToast(Context context, int resId) {
        // The resource is resolved before the String overload's null check, so context must be
        // non-null here; an empty string resource is still skipped there.
        showToast(context, context.getString(resId));
    }

    /**
     * show a short toast.
     */
    public static void showToast(Context context, String msgs) {
        // A null context or a null or empty message shows nothing and returns at once.
        if (TextUtils.isEmpty(msgs) || context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.brilezo_toast_layout, null);
        TextView text = (TextView) view.findViewById(R.id.ToastText);
        text.setText(msgs);
        // setTextSize with a plain float uses scaled pixels, so 18 follows the user's font scale.
        text.setTextSize(18);
        ToastRunnable toastRunnable = new ToastRunnable(context, view);
        // Posting to the main looper lets callers on any thread request a toast; inflation happens
        // on the calling thread, but the runnable runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(toastRunnable);
    }



    /**
     * 根据用户设置和情景判断是否需要强制弹出对话框进行设置
     */
    public static boolean checkPreconditions(Activity activity, int msgId,
            boolean checkSdCard, boolean popUpId) {
        // Returns true when a blocking condition holds. Conditions are checked in the order below
        // and only the first one found is reported, so with no network the battery, Wi-Fi and
        // storage states are never examined.
        boolean result = false;

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // popUpId only decides whether the user is told; the returned result is the same
            // either way.
            if (popUpId){
                DialogUtils.showOpenNetDialog(activity);
            }

            result = true;
        } else if (AppUtils.isBatteryLow()
                && PrefsUtil.isLowBatteryWarnEnabled(AppConfig.context)) {
        	if (popUpId){
				// The tip string is formatted with the arguments 15 and "%", and one
				// AdvancedSettingListener handles both buttons of this dialog.
				DialogUtils.showDialog(
						activity,
						activity.getString(R.string.brilezo_warn),
						String.format(
								activity.getString(R.string.brilezo_lowbatterytip),
								15, "%"),activity.getString(R.string.brilezo_iknow),
								activity.getString(R.string.brilezo_inowsetnet),
						null, new AdvancedSettingListener(activity), false);
        	}
            result = true;
        } else if (!NetworkUtils.isWifiConnected(activity)
                && PrefsUtil.isConnectByWifiEnabled(activity)) {
            if(popUpId){
                DialogUtils.showWifiDialog(activity, msgId);
            }

            result = true;
        } else if (!com.brilezo.lock.util.AppUtils.isSdCardMounted() && checkSdCard) {
            // Storage is only checked when checkSdCard is set, and a failure here is reported with
            // a toast rather than a dialog.
            if (popUpId){
                DialogUtils.showToast(activity, R.string.download_not_sd);
            }
            result = true;
        }
        return result;
    }


    public static void showAppCloseDialog(Activity activity){
        // The app name is read through the application context, so the activity serves only for
        // strings and as the dialog's host.
        String name = com.brilezo.lock.util.AppUtils.getAppName(AppConfig.context);
        // The message joins the appclose string, the app name, a full-width comma and the startapp
        // string directly, with no spaces added.
        String msg = activity.getString(R.string.setting_dialog_title_appclose)
                +name+"，"+ AppConfig.context.getResources().getString(R.string.startapp);

        // The title is the start label followed directly by the app name, and the same label is
        // reused for the positive button.
        DialogUtils.showDialog(activity, activity.getString(R.string.setting_dialog_start)+name,
                msg, activity.getString(R.string.setting_dialog_start),
                activity.getString(R.string.setting_dialog_cancel), null, new RestartServiceListener(activity), false);
    }

    /**
     * show move sd card dialog.
     *
     * @param activity
     */
    public static void showMoveSdDialog(Activity activity) {
        // Both the set and cancel buttons go to MoveSdListener, and the back key does not close
        // the dialog.
        showDialog(activity, activity.getString(R.string.brilezo_dialog_move_sd_title),
                activity.getString(R.string.brilezo_dialog_move_sd_content),
                activity.getString(R.string.brilezo_dialog_toset),
                activity.getString(R.string.setting_dialog_cancel), null,
                new MoveSdListener(activity), false);
    }

}

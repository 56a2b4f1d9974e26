/*
 * Handles the choice made in a share dialog, using the activity's itemIds to map the tapped row to
 * a share channel. Id 6 shares an image with text through a system chooser, and ids 2 and 3 go
 * through SlantType, with 3 calling setTimeline first. Id 4 starts ShareQQActivity, and any other
 * id starts ShareSettingActivity with the id passed as ShareWay. The dialog is dismissed first,
 * and the owning activity is finished after whichever branch runs.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.wxshare.ShareProvider;
import com.telmerex.flocker.settings.wxshare.SlantType;

import java.io.File;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	
	final ShareDialogActivity activity;

    ShareDialogClickListener(ShareDialogActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// share through the messaging app
		if (activity.itemIds[which] == 6) {
			Context context = activity;
			Uri uri = null;
			String content = activity.shareContent;
			String path = activity.shareImagePath;
			// An image is attached only when external storage is mounted; otherwise uri stays null
			// and nothing is shared.
			if(AppUtils.isExternalStorageMounted()){
				File imgFile;
				if(!TextUtils.isEmpty(path) && (imgFile = AppUtils.getExistingFile(path)) != null)
					uri =Uri.fromFile(imgFile);
				else{
					File file = AppUtils.getExistingFile(path);
					if(file != null)
						uri = Uri.fromFile(file);
					//如果有默认预览图，则使用预览图作为分享图片
					else if(path != null){
						// The fallback location is built from the file name after the last slash,
						// e.g. "/a/b/pic.jpg" gives "/DockLock_Full/pic.jpg".
						String subPath = "/DockLock_Full/" + path.substring(path.lastIndexOf("/") + 1, path.length());
						File fileTemp = AppUtils.getExistingFile(subPath);
						if(fileTemp != null)
							uri = Uri.fromFile(fileTemp);
						else{
							// If that copy is absent, the bundled asset image is copied there and
							// looked up again; uri stays null if the copy did not produce a file.
							AppUtils.copyAssetToStorage("Scene/IMAGE/stage1.jpg", subPath, context);
							File fileT = AppUtils.getExistingFile(subPath);
							if(fileT != null)
								uri = Uri.fromFile(fileT);
						}
					}
						
				}
			}
			// The share is skipped entirely when no image file could be found.
			if(uri != null){
				try{
					Intent intent = new Intent(Intent.ACTION_SEND); 
					if (uri != null) {
						try {
							context.getPackageManager().getPackageInfo("com.android.mms",PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException e) {
						}  
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.setType("image/*");
						// sms_body carries the text for messaging apps, and EXTRA_TEXT below
						// carries it for other targets.
						intent.putExtra("sms_body", content);
					}
					else{
						intent.setType("text/plain");
					}
					intent.putExtra(Intent.EXTRA_TEXT, content); // 短信内容
		
					// Any failure while building or starting the chooser is logged, and the
					// activity still finishes.
					Intent chooser = Intent.createChooser(intent, context.getString(R.string.setting_title_sharefriend));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(chooser);
				}catch(Exception e){
					Logger.logError("FlockerFunction share(Context context, String content, Uri uri) has an error:") ;
	    			Logger.logException(e);
				}
			}
		} else if (activity.itemIds[which] == 2 || activity.itemIds[which] == 3) {
			ShareProvider shareProvider = new SlantType(activity);
			if (activity.itemIds[which] == 3)
				((SlantType)shareProvider).setTimeline();
			shareProvider.setTitle(activity.shareTitle);
			shareProvider.setText(activity.shareContent);
			shareProvider.setImagePath(activity.shareImagePath);
			shareProvider.setLinkUrl(activity.shareUrl);
			shareProvider.setShareType(activity.shareType);
			shareProvider.send();
		} else if (activity.itemIds[which] == 4) {
			Intent qqshare = new Intent(activity, ShareQQActivity.class);
			qqshare.putExtra("ShareTitle", activity.shareTitle);
			qqshare.putExtra("ShareContent", activity.shareContent);
			qqshare.putExtra("ShareImagePath", activity.shareImagePath);
			qqshare.putExtra("ShareLinkUrl", activity.shareUrl);
			qqshare.putExtra("ShareSceneId", activity.sceneId);
			qqshare.putExtra("ShareType", activity.shareType);
			activity.startActivity(qqshare);
		} else {
			Intent share = new Intent(activity, ShareSettingActivity.class);
			share.putExtra("ShareWay", activity.itemIds[which]);
			share.putExtra("ShareTitle", activity.shareTitle);
			share.putExtra("ShareContent", activity.shareContent);
			share.putExtra("ShareImagePath", activity.shareImagePath);
			share.putExtra("ShareLinkUrl", activity.shareUrl);
			share.putExtra("ShareSceneId", activity.sceneId);
			share.putExtra("ShareType", activity.shareType);
			activity.startActivity(share);
		}
		activity.finish();
	}
}

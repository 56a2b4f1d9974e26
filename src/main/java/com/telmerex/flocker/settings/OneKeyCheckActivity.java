package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.settings.function.DialogUtils;

public class OneKeyCheckActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent startIntet = getIntent();
		Bundle bundle = startIntet.getExtras();
		boolean fromSet = false;
		if(null!=bundle)
			fromSet=bundle.getBoolean("isSetting");
		if(fromSet)
			LockTracker.getInstance().reportStartup();
		if (AppUtils.getPackageInfo(getApplicationContext(),
				"com.brilezo.dockonelock") == null) {
			DialogUtils.showDialog(this, this.getString(R.string.agreetitle),
					this.getString(R.string.agree),
					this.getString(R.string.confirm),
					this.getString(R.string.cancel), null, new OneKeyDownloadListener(this),false);
		}else if(fromSet&&com.telmerex.flocker.common.AppUtils.isDockOneLockActive(this)){
			DialogUtils.showDialog(this, this.getString(R.string.agreetitle),
					this.getString(R.string.uninstallagree),
					this.getString(R.string.confirm),
					this.getString(R.string.cancel), null, new OneKeyUninstallListener(this),false);
		}
		else {
			try {
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setComponent(new ComponentName(
						"com.brilezo.dockonelock",
						"com.brilezo.dockonelock.StartMainActivity"));
				startActivity(intent);
			} catch (SecurityException e) {
				// Ignore
			}
			this.finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}

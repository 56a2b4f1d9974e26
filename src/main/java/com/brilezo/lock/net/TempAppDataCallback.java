/*
 * Receives the detail response for one app requested through AppRequestManager.requestAppData and
 * passes it to the AppDataCallback carried in the Pair.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.telmerex.flocker.common.database.SlotDao;
import com.telmerex.flocker.common.provider.PopAppColumns;
import com.telmerex.locker.api.dtd.app.AppData;
import com.telmerex.locker.api.dtd.app.AppResult;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;

import java.util.List;

final class TempAppDataCallback implements ResultCallback {
	final TempAppRequestListener owner;
	/**
	 * pair.payload must be an AppDataCallback and pair.code is the requested app id; a different
	 * payload type throws and is only logged.
	 */
	final Pair pair;
	
	TempAppDataCallback(TempAppRequestListener listener, Pair obj) {
		this.owner = listener;
		this.pair = obj;
	}
	
    @Override
    public final void onFailure(Exception result) {
        try {
            ((AppDataCallback) pair.payload).onAppData(false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public final void onSuccess(Object obj) {
        // Only the first app in the list is used. It is stored as JSON in the text column of the
        // pop-app row whose appid equals pair.code, then handed to the callback with true.
        if (obj != null && obj instanceof AppResult) {
            AppResult result = (AppResult) obj;
            try {
                List<AppData> list = result.getAppList();
                // An empty list, a result that is not an AppResult, or a failing update gives no
                // callback at all.
                if (list != null && list.size() > 0) {
                    new SlotDao();
                    Context context = AppConfig.context;
                    String json = new Gson().toJson(list.get(0), AppData.class);
                    int appId = pair.code;
                    ContentValues values = new ContentValues();
                    values.put("text", json);
                    context.getContentResolver().update(PopAppColumns.CONTENT_URI, values, "appid=?",
                            new String[]{String.valueOf(appId)});
                    ((AppDataCallback) pair.payload).onAppData(true, list.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public final void onBusinessError(Object obj) {
        try {
            ((AppDataCallback) pair.payload).onAppData(false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}

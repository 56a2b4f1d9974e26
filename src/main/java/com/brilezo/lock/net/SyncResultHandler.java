/*
 * Handles the response of a sync round started by SyncTask and reconciles the locally stored slots
 * with the server's list of interest apps. On success it first finishes any pending temp-app
 * countdown task and saves the poll time and version. It then deletes slots whose app id has left
 * the list, updates the position of those still present, and inserts new ones. Every outcome
 * reaches the owning SyncTask's callback: true after reconciliation, and false on transport
 * failure, business error or any exception along the way.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;

import com.telmerex.flocker.common.database.SlotDao;
import com.telmerex.flocker.common.database.SlotItem;
import com.telmerex.flocker.common.provider.PopAppColumns;
import com.telmerex.locker.api.dtd.app.AppInterestBaseData;
import com.telmerex.locker.api.dtd.app.AppInterestBaseResult;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.PopAppStore;

import java.util.ArrayList;
import java.util.List;

final class SyncResultHandler implements ResultCallback {
	final SyncTask owner;
	
	SyncResultHandler(SyncTask syncTask) {
		this.owner = syncTask;
	}
	
	@Override
	public final void onFailure(Exception result) {
		try {
			if (owner.callback != null) {
				owner.callback.onSyncFinished(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSuccess(Object obj) {
        try {
            // Ends the countdown task with this name if TaskManager still holds it.
            CountdownTask task =
                    TaskManager.getInstance().findTask("task_request_temp_app_data");
            if (task != null) {
                task.onFinish();
            }
            // Any other result type ends the round with no callback at all.
            if (obj instanceof AppInterestBaseResult) {
                AppInterestBaseResult result = (AppInterestBaseResult) obj;
                PopAppStore store = new PopAppStore(AppConfig.context);
                store.savePop(System.currentTimeMillis(), result.getCurrVersion());
                store.release();
                List<AppInterestBaseData> list = result.getInfos();

                SlotDao dao = new SlotDao();
                ArrayList<SlotItem> slotList = dao
                        .getAllSlots(AppConfig.context);
                // On a first sync, every listed app becomes a slot with num 0 and empty text. A
                // null info list throws here and is reported as a failure.
                if (slotList == null || slotList.size() == 0) {
                    for (AppInterestBaseData appData : list) {
                        SlotItem item = new SlotItem();
                        item.num = 0;
                        item.appId = (int) appData.getId().longValue();
                        item.appPos = appData.getPosition();
                        item.text = "";
                        dao.insertSlot(AppConfig.context, item);
                    }
                } else {
                    List<SlotItem> removeList = new ArrayList<SlotItem>();
                    // First pass: a stored slot whose appId matches no id in the response is
                    // deleted from the pop-app provider by appid and collected. With slots 1 and 2
                    // and a response of 2 and 3, slot 1 goes.
                    for (SlotItem slot : slotList) {
                        boolean exists = false;
                        for (AppInterestBaseData appData : list) {
                            if (slot.appId == appData.getId().longValue()) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            removeList.add(slot);
                            Context context = AppConfig.context;
                            int slotAppId = slot.appId;
                            context.getContentResolver().delete(PopAppColumns.CONTENT_URI, "appid=?",
                                    new String[]{String.valueOf(slotAppId)});
                        }
                    }
                    if (removeList.size() > 0) {
                        // Only the in-memory list shrinks here, because the provider rows were
                        // already deleted above. The second pass therefore sees just the surviving
                        // slots.
                        slotList.removeAll(removeList);
                    }
                    if (list.size() > 0) {
                        // New slots start at the smallest num the DAO reports, or 0 when no slot
                        // survived. In the example, app 3 is inserted with that minimum.
                        int minNum = slotList.size() > 0 ? dao.getMinSlotNum(AppConfig.context) : 0;
                        for (AppInterestBaseData appData : list) {
                            boolean exists = false;
                            for (SlotItem slot : slotList) {
                                if (slot.appId == appData.getId().longValue()) {
                                    exists = true;
                                    break;
                                }
                            }
                            long appId = appData.getId().longValue();
                            // Response ids with no matching slot are inserted. Matched ones only
                            // have their apppos column set to the new position, which leaves num
                            // and text as they were.
                            if (!exists) {
                                SlotItem item = new SlotItem();
                                item.num = minNum;
                                item.appId = (int) appId;
                                item.appPos = appData.getPosition();
                                item.text = "";
                                dao.insertSlot(AppConfig.context, item);
                            } else {
                                Context context = AppConfig.context;
                                int position = appData.getPosition();
                                ContentValues values = new ContentValues();
                                values.put("apppos", Integer.valueOf(position));
                                context.getContentResolver().update(PopAppColumns.CONTENT_URI, values, "appid=?",
                                        new String[]{String.valueOf((int) appId)});
                            }
                        }
                    }
                }
                // Success is reported only after every insert and update has run without throwing.
                if (owner.callback != null) {
                    owner.callback.onSyncFinished(true);
                }
            }
        } catch (Exception e) {
            // A failure anywhere, including in the success callback itself, reports false; a
            // callback that throws again is only logged.
            e.printStackTrace();
            try {
                if (owner.callback != null) {
                    owner.callback.onSyncFinished(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
	}

	@Override
	public final void onBusinessError(Object obj) {
        try {
            if (owner.callback != null) {
                owner.callback.onSyncFinished(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}

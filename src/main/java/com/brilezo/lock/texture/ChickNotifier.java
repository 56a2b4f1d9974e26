package com.brilezo.lock.texture;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;

import java.util.ArrayList;

/**
 * Reads the unread SMS and the new missed calls from their providers and broadcasts them to the lock-screen widgets
 * ("com.brilezo.lock.chick.sms" with extra "Sms", "com.brilezo.lock.chick.phone" with extra "Phone").
 * CoreService's SMS and call-log observers call it when the providers change; the scene calls it when it is built.
 */
public final class ChickNotifier {
	public static final String ACTION_SMS = "com.brilezo.lock.chick.sms";
	public static final String ACTION_PHONE = "com.brilezo.lock.chick.phone";

	private static ArrayList<SmsItem> smsList = new ArrayList<SmsItem>();
	private static ArrayList<CallLogItem> phoneList = new ArrayList<CallLogItem>();

	private ChickNotifier() {
	}

	/** Forgets the lists sent last. */
	public static synchronized void clear() {
		smsList = new ArrayList<SmsItem>();
		phoneList = new ArrayList<CallLogItem>();
	}

	/** Reads both providers again and sends both lists. */
	public static void refresh() {
		if (AppConfig.context == null) {
			return;
		}
		notifySms(AppConfig.context);
		notifyCalls(AppConfig.context);
	}

	/** Reads the unread inbox SMS and broadcasts them. */
	public static synchronized void notifySms(Context context) {
		ArrayList<SmsItem> list = new ArrayList<SmsItem>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "thread_id", "address", "body", "date" }, "read=0", null, "date DESC");
			while (cursor != null && cursor.moveToNext()) {
				SmsItem item = new SmsItem();
				item.setId(cursor.getLong(0));
				item.setThreadId(cursor.getLong(1));
				item.setAddress(cursor.getString(2));
				item.setBody(cursor.getString(3) == null ? "" : cursor.getString(3));
				item.setDate(cursor.getLong(4));
				item.setTitle(findContactName(cr, item.getAddress()));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		smsList = list;
		context.sendBroadcast(new Intent(ACTION_SMS).putExtra("Sms", list));
	}

	/** Reads the new missed calls and broadcasts them. */
	public static synchronized void notifyCalls(Context context) {
		ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE },
					CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW + "=1", null,
					CallLog.Calls.DEFAULT_SORT_ORDER);
			while (cursor != null && cursor.moveToNext()) {
				CallLogItem item = new CallLogItem();
				item.setId(cursor.getLong(0));
				item.setNumber(cursor.getString(1));
				item.setTitle(cursor.getString(2));
				item.setDate(cursor.getLong(3));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		phoneList = list;
		context.sendBroadcast(new Intent(ACTION_PHONE).putExtra("Phone", list));
	}

	private static String findContactName(ContentResolver cr, String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// no contacts permission or provider: show the number
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

/*
 * Lets the user send feedback and shows their earlier feedback with any replies. Submitting needs
 * non-empty text, the DialogUtils precondition check, and a stored account name. Without an
 * account, it asks for a login once. The list is filled at creation from the local FeedbackDao,
 * then merged with records arriving through onItemsLoaded, and the adapter is refreshed on the UI
 * thread. The screen also registers a receiver for an update action, and opening it cancels
 * notification 300.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.util.AppUtils;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.net.FeedbackManager;
import com.brilezo.lock.net.FeedbackReplyManager;
import com.brilezo.lock.net.ItemListCallback;
import com.brilezo.lock.net.UserLoginManager;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.ActSettings;
import com.telmerex.flocker.common.database.FeedbackDao;
import com.telmerex.flocker.common.database.FeedbackRecord;
import com.telmerex.flocker.settings.adapter.SuggestionAdapter;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.VersionInfo;
import com.telmerex.flocker.settings.widget.SuggestionEditTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuggestionSettingActivity extends BaseSettingActivity implements
        View.OnClickListener, ItemListCallback {
    /** The Constant WANT_SOME_ITEM. */
    private static final String WANT_SOME_ITEM = "com.brilezo.lock.suggestion.comit";

    /** The suggestion text. */
    private SuggestionEditTextView suggestionText;
    /** The tel text. */
    private SuggestionEditTextView telText;
    /** The listView. */
    private ListView listView;
    /**
     * Owned by this activity and shared with the adapter, so it is changed in place and never
     * replaced.
     */
    private List<VersionInfo> messages;
    SuggestionAdapter adapter;
    /** The update receiver. */
    BroadcastReceiver updateReceiver = new SuggestionUpdateReceiver(this);

    /**
     * Format time.
     *
     * @param date the date
     * @return the string
     */
    private static String formatTime(long date) {
        // A new formatter is built on each call, so the device's default time zone is applied to
        // the epoch milliseconds.
        Date d = new Date();
        d.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    final void submitSuggestion() {
        if (!TextUtils.isEmpty(suggestionText.getText().toString())) {
            // The submit goes ahead only when checkPreconditions returns false.
            if (!DialogUtils.checkPreconditions(SuggestionSettingActivity.this, R.string.brilezo_suggestion_title, false, true)) {
                String tag = suggestionText.getText().toString();
                String tel = null;
                if (!TextUtils.isEmpty(telText.getText())) {
                    tel = telText.getText().toString();
                }
                ActSettings settingsDB = new ActSettings(
                        SuggestionSettingActivity.this);
                String account = settingsDB.getName();
                settingsDB.release();
                // The first tap with no account asks for a login and marks the request. A later
                // tap that still finds no account shows an error toast instead of asking again.
                if (TextUtils.isEmpty(account)) {
                    // not log in
                    if (!loginRequested) {
                        // login not requested yet
                        loginRequested = true;
                        UserLoginManager.getInstance().ensureLogin();
                        submitting = true;
                    } else {
                        // already called, but account not exist
                        DialogUtils.showToast(this,
                                R.string.getuseriderror);
                    }
                } else {
                    // After sending, both fields are cleared and made unfocusable, and the
                    // keyboard is hidden before the screen closes.
                    FeedbackManager.getInstance().sendFeedback(tag, tel);
                    suggestionText.clearFocus();
                    suggestionText.setFocusable(false);
                    suggestionText.setText(null);
                    telText.clearFocus();
                    telText.setFocusable(false);
                    telText.setText(null);
                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(suggestionText.getWindowToken(), 0);
                    finish();
                    LockTracker.getInstance();
                    LockTracker.reportClick(WANT_SOME_ITEM);
                }
            }
        }
    }

    /**
     * Null or empty input leaves the current list as it is; otherwise the list is rebuilt from the
     * records.
     */
    private void loadMessages(List<FeedbackRecord> records) {
        if (null != records && records.size() > 0) {
            if (null != messages) {
                messages.clear();
            }
            for (FeedbackRecord r : records) {
                VersionInfo version = new VersionInfo();
                // The message id goes into the time field, and onItemsLoaded matches existing rows
                // by it. The other fields hold the feedback text and time, and the reply text and
                // time.
                version.setTime(r.getMsgId());
                version.setName(r.getFeedbackContent());
                version.setDescription(formatTime(r.getFeedbackTime()));
                version.setUrl(r.getReplyContent());
                version.setVersion(formatTime(r.getReplyTime()));
                messages.add(version);
            }
            runOnUiThread(new SuggestionListRefreshTask(this));
        }
    }
    private boolean loginRequested = false;

    /**
     * With an account, it asks for replies with this activity as the callback, so results come
     * back through onItemsLoaded; without one, it only starts a login.
     */
    public final void refreshUser() {
        ActSettings settingsDB = new ActSettings(
                SuggestionSettingActivity.this);
        String account = settingsDB.getName();
        settingsDB.release();
        if (TextUtils.isEmpty(account)) {
            UserLoginManager.getInstance().ensureLogin();
        } else {
            FeedbackReplyManager.getInstance().requestReplies(this);
        }
    }

    @Override
    public final void onItemsLoaded(List<FeedbackRecord> records) {
        if (null != records && records.size() > 0) {
            // An empty list is filled in full. Otherwise, records are merged by message id:
            // matches are updated in place and new ones are inserted at the top. For example, ids
            // [5,4] merged with records [6,4] update 4 and give [6,5,4].
            if (messages.size() == 0) {
                loadMessages(records);
            } else {
                // Iterate list.
                for (FeedbackRecord r : records) {
                    boolean contains = false;
                    for (VersionInfo version : messages) {
                        if (r.getMsgId() == version.getTime()) {
                            contains = true;
                            version.setName(r.getFeedbackContent());
                            version.setDescription(formatTime(r.getFeedbackTime()));
                            version.setUrl(r.getReplyContent());
                            version.setVersion(formatTime(r.getReplyTime()));
                            break;
                        }
                    }
                    if (!contains) {
                        VersionInfo version = new VersionInfo();
                        version.setTime(r.getMsgId());
                        version.setName(r.getFeedbackContent());
                        version.setDescription(formatTime(r.getFeedbackTime()));
                        version.setUrl(r.getReplyContent());
                        version.setVersion(formatTime(r.getReplyTime()));
                        messages.add(0, version);
                    }
                }
                runOnUiThread(new SuggestionListRefreshTask2(this));
            }
        }
    }

    @Override
    protected final void setupExtras() {
        super.setupExtras();
        setContentView(R.layout.brilezo_suggestion_screen_layout);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.item_comit:
                    submitSuggestion();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(300);
        suggestionText = (SuggestionEditTextView) findViewById(R.id.feedback_text);
        telText = (SuggestionEditTextView) findViewById(R.id.feedback_tel);
        messages = new ArrayList<VersionInfo>();
        listView = (ListView) findViewById(R.id.feedback_list);
        adapter = new SuggestionAdapter(this, messages);
        listView.setAdapter(adapter);
        LockTracker.getInstance();
        LockTracker.reportClick("com.brilezo.lock.setting.suggestion.link");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.telmerex.flocker.update.suggest.ui");
        // The receiver registered here is unregistered in onDestroy.
        AppUtils.registerOwnReceiver(this, updateReceiver, updateFilter);
        findViewById(R.id.item_comit).setOnClickListener(this);
        // The reply request starts before the local load. loadMessages clears the list, so
        // non-empty local records replace whatever the list held then.
        refreshUser();
        FeedbackDao dao = new FeedbackDao();
        loadMessages(dao.getAllFeedback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is unregistered at most once, because the field is then set to null; an
            // exception from unregistering is caught and printed.
            if (null != updateReceiver) {
                unregisterReceiver(updateReceiver);
            }
            updateReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean submitting;

    // The login asked for by submitSuggestion() is done: the submit runs again.
    final void resetSubmitState() {
        submitting = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, without passing the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

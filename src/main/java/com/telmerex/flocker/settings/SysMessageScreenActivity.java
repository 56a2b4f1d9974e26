/*
 * Shows the stored system messages once and then deletes them all through the content provider.
 * Each record is copied into a ResourceInfo for the adapter before it is displayed. Tapping a row
 * runs that message's action with its parameters and reports the message id. Opening the screen
 * also cancels notification 200.
 */
package com.telmerex.flocker.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.database.MessageDao;
import com.telmerex.flocker.common.database.MessageRecord;
import com.telmerex.flocker.common.provider.MessageColumns;
import com.telmerex.flocker.settings.adapter.SysMessageAdapter;
import com.telmerex.flocker.settings.function.FlockerFunction;
import com.telmerex.flocker.settings.model.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class SysMessageScreenActivity extends BaseSettingActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /** The listView. */
	private ListView listView;
    /** The messages. */
    private List<ResourceInfo> messages;
    /** The adapter. */
    private SysMessageAdapter adapter;

    @Override
    protected final void setupExtras()
    {
        super.setupExtras();
        setContentView(R.layout.brilezo_sysmessage_screen_layout);
    }
    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.item_back){
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(200);
        messages = new ArrayList<ResourceInfo>();
        MessageDao dao = new MessageDao();
        List<MessageRecord> val = dao.queryAll(this);
        // 删除所有的消息
        getContentResolver().delete(MessageColumns.CONTENT_URI, null, null);
        if (null != val && val.size() > 0) {
            for (MessageRecord item : val) {
                // Null records are skipped, so list positions count only real messages.
                if (null == item) {
                    continue;
                }
                ResourceInfo info = new ResourceInfo();
                info.setId(item.getMsgId());
                info.setTitle(item.getTitle());
                info.setUrl(item.getContent());
                // The count field holds the action code and the path field holds its parameters,
                // which onItemClick reads back.
                info.setCount(item.getAction());
                info.setPath(item.getActionParams());
                messages.add(info);
            }
        }
        // Data table
        listView = (ListView) findViewById(R.id.sysmessage_list);
        adapter = new SysMessageAdapter(this, messages);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    findViewById(R.id.item_back).setOnClickListener(this);
	    LockTracker.getInstance().reportNotificationEnter();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is cleared and the fields are nulled when the activity is destroyed.
		if (null != messages) {
            messages.clear();
        }
		listView = null;
	    adapter = null;
        messages = null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside 0 to size-1 are ignored.
		if (position >= 0 && position < messages.size()) {
            ResourceInfo info = messages.get(position);
            int action = info.getCount();
            String url = info.getPath();
            FlockerFunction.doAction2(this, action, url);
            LockTracker.getInstance().reportNotification(String.valueOf(info.getId()));

        }
	}
}

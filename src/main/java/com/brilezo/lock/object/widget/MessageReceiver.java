/*
 * Forwards SMS and phone lists from broadcasts into a NotifyListView. The sms action reads the Sms
 * extra and the phone action reads the Phone extra. mergeMessages runs only for a non-empty list
 * while the owner's messages list exists, and exceptions, including a wrong extra type, are
 * printed.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class MessageReceiver extends BroadcastReceiver
{
	final NotifyListView owner;

	MessageReceiver(NotifyListView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			ArrayList list = null;
			if (intent.getAction().equals("com.brilezo.lock.chick.sms"))
			{
				list = (ArrayList) intent.getSerializableExtra("Sms");
				if (list != null && list.size() != 0 && owner.messages != null)
				{
					owner.mergeMessages(list);
				}
			}
			else if (intent.getAction().equals("com.brilezo.lock.chick.phone"))
			{
				list = (ArrayList) intent.getSerializableExtra("Phone");
				if (list != null && list.size() != 0 && owner.messages != null)
				{
					owner.mergeMessages(list);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

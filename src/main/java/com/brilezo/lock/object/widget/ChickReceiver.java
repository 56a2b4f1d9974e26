/*
 * Broadcast receiver owned by a NotificationStack that compares each intent's action with the
 * chick SMS and phone action strings; any exception, such as one from a null action, is printed.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChickReceiver extends BroadcastReceiver
{

	final NotificationStack owner;

	ChickReceiver(NotificationStack owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals("com.brilezo.lock.chick.sms"))
			{
			}
			else if (intent.getAction().equals("com.brilezo.lock.chick.phone"))
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}

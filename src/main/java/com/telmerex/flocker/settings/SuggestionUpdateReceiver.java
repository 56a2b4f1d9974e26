/*
 * Listens for the suggestion UI update broadcast. If a submission is in progress, it resets the
 * submit state and submits again; otherwise it calls refreshUser.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SuggestionUpdateReceiver extends BroadcastReceiver {
	
	final SuggestionSettingActivity activity;

    SuggestionUpdateReceiver(SuggestionSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onReceive(Context context, Intent intent){
    	final String action = intent.getAction();
        // Other actions are ignored, and a null action would throw here.
        if (action.equals("com.telmerex.flocker.update.suggest.ui")) {
        	if(activity.submitting == true){
        		activity.resetSubmitState();
        		activity.submitSuggestion();
        	}else{
        		activity.refreshUser();
        	}
        }

    }
}

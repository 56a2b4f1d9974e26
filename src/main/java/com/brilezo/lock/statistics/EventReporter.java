/*
 * Sends one analytics event through TelmerexAgent when run, after calling LockTracker.init with
 * the application context. A non-null extras list is wrapped in a map under the key list and sent
 * as the map's toString text. eventType selects the agent method; type 3 and unknown types send
 * nothing.
 */
package com.brilezo.lock.statistics;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.statistics.TelmerexAgent;

import java.util.HashMap;
import java.util.List;

final class EventReporter
    implements Runnable
{

    EventReporter(LockTracker locktracker, List list, int type, String eventName)
    {
        this.owner = locktracker;
        this.extras = list;
        this.eventType = type;
        this.eventName = eventName;
    }

    @Override
    public final void run()
    {
        LockTracker.init(FLockerApp.appContext);
        HashMap hashmap = null;
        if ( null != this.extras) {
            hashmap = new HashMap();
            hashmap.put("list", this.extras);
        }

        switch(eventType) {

        case 0:
            // Type 0 needs a list: with null extras the map is null, and toString throws
            // NullPointerException out of run.
            TelmerexAgent.getInstance().onEvent_immediate(eventName, hashmap.toString());
            break;

        case 1:
            if (hashmap != null) {
                TelmerexAgent.getInstance().onEvent(eventName, hashmap.toString());
                break;
            }
            TelmerexAgent.getInstance().onEvent(eventName);
            break;

        case 2:
            TelmerexAgent.getInstance().onEvent_Statistics(eventName);
            break;

        // Type 4 uses onEvent_4 when extras are present and onEvent_5 when they are not.
        case 4:
            if (hashmap != null) {
                TelmerexAgent.getInstance().onEvent_4(eventName, hashmap.toString());
                break;
            }
            TelmerexAgent.getInstance().onEvent_5(eventName);
            break;

        default:
            break;
        }
    }

	final LockTracker owner;
    final List extras;
    final int eventType;
    final String eventName;	
}

/*
 * Stand-in for a Bytedance AppLog (bdtracker) internal type that EventCache hands each buffered event
 * to while draining; AppLog is not served by any registry. Only the member that EventCache calls.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;

import unnamed.EventContext;
import unnamed.PendingEvent;

public interface u5626u6c3cu5626u56e7u6c3cu56e7u6c3c {
    void 怹怹氼氼怹氼怹(EventContext context, PendingEvent event, ArrayList<PendingEvent> result);
}

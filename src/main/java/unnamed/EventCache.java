/*
 * Buffers pending events and strings in two bounded queues, each guarded by a lock on its own list
 * so producers and the drain can run on different threads. addEvent keeps at most 301 events by
 * dropping the oldest first, and drainTo hands every queued event to a sink, copies it out and
 * empties the queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class EventCache {
   public final LinkedList<PendingEvent> events = new LinkedList();
   public final LinkedList<String> strings = new LinkedList();

   public void addStrings(String[] stringList) {
      synchronized(this.strings) {
         if (this.strings.size() > 300) {
            this.strings.poll();
         }

         this.strings.addAll(Arrays.asList(stringList));
      }
   }

   public int drainTo(ArrayList<PendingEvent> result, EventContext context,
         com.bytedance.bdtracker.u5626u6c3cu5626u56e7u6c3cu56e7u6c3c sink) {
      synchronized(this.events) {
         // The count is taken before clearing, so it equals the number of events moved into
         // result.
         int ans = this.events.size();

         for (PendingEvent e : this.events) {
            sink.怹怹氼氼怹氼怹(context, e, result);
            result.add(e);
         }

         this.events.clear();
         return ans;
      }
   }

   public void addEvent(PendingEvent e) {
      synchronized(this.events) {
         if (this.events.size() > 300) {
            this.events.poll();
         }

         this.events.add(e);
      }
   }
}

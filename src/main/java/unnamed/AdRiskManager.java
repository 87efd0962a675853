/*
 * Singleton that, once registered as activity lifecycle callbacks, matches each newly created
 * activity's local class name against keyword lists registered per group and records the groups
 * that matched. A caller registers a group with registerGroup and later asks consumeGroup whether
 * that group was hit, which also clears it. Separately, it remembers values seen per dimension to
 * flag repeats, and latches a flag when the same nonzero size is reported twice in a row.
 * Destroying any activity resets that size flag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRiskManager implements Application.ActivityLifecycleCallbacks{
    public HashSet<String> activityNames = new HashSet<>();
    /**
     * Groups whose keywords matched an activity created after the group was registered;
     * registerGroup and consumeGroup remove entries.
     */
    public HashSet<String> hitGroups = new HashSet<>();
    public ConcurrentHashMap<String, ArrayList<String>> groupKeywords = new ConcurrentHashMap<>();
    //按维度记录已出现的值，用于判断是否重复
    public ConcurrentHashMap<String, HashSet<String>> seenItems = new ConcurrentHashMap<>();
    public float lastWidth;
    public float lastHeight;
    /**
     * Latches true once updateSize gets the same nonzero size twice running; only clearActivity
     * sets it back to false.
     */
    public boolean sizeUnchanged;

    public final String riskTag = "广告风控";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile AdRiskManager instance;

    public static AdRiskManager getInstance() {
        if (instance == null) {
            synchronized (AdRiskManager.class) {
                if (instance == null) {
                    instance = new AdRiskManager();
                }
            }
        }
        return instance;
    }



    /**
     * Returns true only when key was already recorded under dimension, e.g.
     * checkDuplicate("a","x") gives false, then true on a second call. A null or empty key gives
     * false and is not recorded, and any Throwable also gives false.
     */
    public boolean checkDuplicate(String dimension, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            HashSet<String> set = seenItems.get(dimension);
            if (set == null) {
                set = new HashSet<>();
                set.add(key);
                // The first key of a dimension goes into a new set, so the next identical key
                // counts as a repeat.
                seenItems.put(dimension, set);
                return false;
            }
            // HashSet.add returns false when the key is already present, so the negation means
            // "seen before".
            return !set.add(key);
        } catch (Throwable t) {
            return false;
        }
    }

    public void updateSize(float width, float height) {
        // E.g. (320,50) followed by (320,50) sets the flag, but (0,0) twice does not; a later
        // different size leaves the flag set.
        if (lastWidth == width && lastHeight == height && width != 0 && height != 0) {
            sizeUnchanged = true;
        }
        // Stored on every call, so each check compares against the immediately previous call.
        lastWidth = width;
        lastHeight = height;
    }

    public boolean getSizeUnchanged() {
        return sizeUnchanged;
    }

    /**
     * Substring match: a group is hit if any of its keywords occurs anywhere in the local class
     * name, e.g. keyword "Splash" matches "ui.SplashActivity". Groups with a null keyword list are
     * skipped.
     */
    public final void matchActivityName(Activity activity) {
        for (Map.Entry<String, ArrayList<String>> entry : groupKeywords.entrySet()) {
            ArrayList<String> keywords = entry.getValue();
            if (keywords != null) {
                for (String ele : keywords) {
                    if (activity.getLocalClassName().contains(ele)) {
                        hitGroups.add(entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Clears any earlier hit before storing the keywords, so only activities created after this
     * call can mark the group.
     */
    public void registerGroup(String group, ArrayList<String> keywords) {
        try {
            hitGroups.remove(group);
            groupKeywords.put(group, keywords);
        } catch (Exception ignore) {
            // ignore Exception
        }
    }

    /**
     * 消费广告组
     *
     * @return true 表示消费了广告组
     */
    public boolean consumeGroup(String group) {
        // On a hit, both the hit and the keywords are dropped, so the group cannot match again
        // until registered anew. If the check throws, true is returned.
        try {
            if (hitGroups.contains(group)) {
                hitGroups.remove(group);
                groupKeywords.remove(group);
                return true;
            }
        } catch (Exception e) {
            // ignore Exception
            return true;
        }
        return false;
    }

    /**
     * Any destroyed activity resets the size flag, whichever activity reported the size.
     */
    public final void clearActivity(Activity activity) {
        String aspect = activity.getLocalClassName();
        sizeUnchanged = false;
        activityNames.remove(aspect);
    }

    /**
     * Matching happens only at creation; exceptions are swallowed so the callback never throws
     * into the framework's dispatch.
     */
    @Override


	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        try {
            matchActivityName(activity);
        } catch (Exception ignore) {
            // ignore Exception
        }
    }

    @Override


	public void onActivityDestroyed(@NonNull Activity activity) {
        try {
            clearActivity(activity);
        } catch (Exception ignore) {
            // ignore Exception
        }
    }

    /**
     * The remaining lifecycle callbacks are deliberately no-ops.
     */
    @Override


	public void onActivityPaused(@NonNull Activity activity) {
        // do nothing
    }

    @Override


	public void onActivityResumed(@NonNull Activity activity) {
        // do nothing
    }

    @Override


	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // do nothing
    }

    @Override


	public void onActivityStarted(@NonNull Activity activity) {
        // do nothing
    }

    @Override


	public void onActivityStopped(@NonNull Activity activity) {
        // do nothing
    }
}

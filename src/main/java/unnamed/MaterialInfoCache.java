/*
 * Keeps one process-wide record of ad materials. Entries are held in a concurrent map, and each
 * one is also saved to a Room database whose file name depends on the current process. fillCache
 * loads the current day's rows into the map. addMaterial adds an entry to the map at once and
 * schedules the database insert. pruneStaleAndCount drops entries from other days and counts
 * today's rows. Database errors are printed rather than thrown, so failures show up as 0, null or
 * a missing row.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.room.Room;

import com.talratra.guang.adcore.ad.material.repo.db.MaterialInfo;
import com.talratra.guang.adcore.ad.material.repo.db.MaterialInfoDao;
import com.talratra.guang.adcore.ad.material.repo.db.MaterialInfoDatabase;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 物料信息缓存
 */
public class MaterialInfoCache {
    /**
     * Keyed by MaterialInfo.getUniqueId(). It is a ConcurrentHashMap, so the iterator removal in
     * pruneStaleAndCount can run while other threads add entries.
     */
    public final Map<String, MaterialInfo> entries = new ConcurrentHashMap<>();
    public static volatile MaterialInfoCache instance;

    public final MaterialInfoDatabase database;

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock still see a fully
     * built instance, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static MaterialInfoCache getInstance() {
        if (instance == null) {
            synchronized (MaterialInfoCache.class) {
                if (instance == null) {
                    instance = new MaterialInfoCache();
                }
            }
        }
        return instance;
    }

    public MaterialInfoCache() {
        EnvConfig envConfig = ServiceLocator.get(EnvConfig.class);
        Context context = envConfig.getContext();
        String currentProcessName = PackageNameMatcher.getProcessName(context);
        // replaceAll takes a regex, so the dot has to be escaped. A process named
        // "com.example.app:remote" becomes "com_example_app-remote", which gives the file
        // "db_material_com_example_app-remote.db".
        String processName = (currentProcessName == null ? context.getPackageName() : currentProcessName).
                replaceAll("\\.", "_").replaceAll(":", "-");

        database = Room.databaseBuilder(context, MaterialInfoDatabase.class, "db_material_" + processName + ".db").build();
    }

    /**
     * 清理缓存中非当天的数据，并返回数据库中当天数据的计数
     *
     * @return 当天数据的计数，出错时为0
     */
    @WorkerThread
    public int pruneStaleAndCount() {
        long currentTimestamp = TimeUtil.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimestamp);
        // Only the day of the year is kept and compared, so day 45 of any year is treated as today
        // when today is day 45.
        int dayInYear = c.get(Calendar.DAY_OF_YEAR);

        for (Iterator<Map.Entry<String, MaterialInfo>> iterator = entries.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, MaterialInfo> entry = iterator.next();
            if (entry.getValue().insertDayInYear != dayInYear) {
                iterator.remove();
            }
        }

        int count = 0;
        try {
            count = getDao().countByDay(dayInYear);
        } catch (Exception e) {
            // On any database error the count stays 0.
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 插入数据
     */
    @WorkerThread
    public final void insert(MaterialInfo materialInfo) {
        try {
            getDao().insert(materialInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取数据填充缓存
     *
     */
    @WorkerThread
    public void fillCache() {
        long currentTimestamp = TimeUtil.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimestamp);
        int dayInYear = c.get(Calendar.DAY_OF_YEAR);

        //查询当天物料记录
        List<MaterialInfo> dayMaterials = getInstance().queryByDay(dayInYear);
        // queryByDay returns null when the query threw, and in that case the map is left as it
        // was.
        if (dayMaterials != null) {
            for (MaterialInfo item : dayMaterials) {
                entries.put(item.getUniqueId(), item);
            }
        }
    }

    @WorkerThread
    public List<MaterialInfo> queryByDay(int dayInYear) {
        List<MaterialInfo> results = null;
        try {
            results = getDao().queryByDay(dayInYear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 判定该广告是否已经记录
     */
    public boolean contains(String adId, String info) {
        // The lookup key comes from MaterialInfo.getSessionId(info, adId), not from a stored
        // MaterialInfo.
        String sessionId = MaterialInfo.getSessionId(info, adId);
        return entries.containsKey(sessionId);
    }


    /**
     * 添加物料数据
     *
     * @param unitId          广告位Id
     * @param adId            广告id
     * @param additionalField 附加字段
     */
    public void addMaterial(String unitId, String adId, String additionalField) {
        MaterialInfo materialInfo = MaterialInfo.createInstance(unitId, additionalField, adId);
        // The map is updated before the database write is scheduled, so contains can see the entry
        // before its row exists.
        entries.put(materialInfo.getUniqueId(), materialInfo);

        //插入数据
        MainThreadHelper.execute(() -> {
            insertInBackground(materialInfo);
        });
    }

    public static MaterialInfoDatabase getDatabase() {
        return getInstance().database;
    }

    @Deprecated
    public static MaterialInfoDao getDao() {
        return getDatabase().materialInfoDao();
    }

    private void insertInBackground(MaterialInfo materialInfo) {
        insert(materialInfo);
    }
}

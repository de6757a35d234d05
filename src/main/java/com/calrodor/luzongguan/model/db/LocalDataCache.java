/*
 * Stores string key-value pairs as LitePal rows. Insert saves a new row, lookup returns the first
 * row whose cacheKey matches, and update rewrites the value of one row found by id. The map key
 * "cacheValue" feeds the field cackeValue in both insert and update.
 */
package com.calrodor.luzongguan.model.db;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class LocalDataCache extends DataSupport implements Serializable {
    private static final String TAG = "LocalDataCache";

    private long id;
    private String cacheKey;
    private String cackeValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCackeValue() {
        return cackeValue;
    }

    public void setCackeValue(String cackeValue) {
        this.cackeValue = cackeValue;
    }

    /**
     * Existing keys are not checked, so inserting a key twice leaves two rows and
     * findCacheDataByKey returns whichever comes first.
     */
    public static LocalDataCache insertCacheData(Map<String, Object> data) {
        LocalDataCache localDataCache = new LocalDataCache();
        localDataCache.setCacheKey(data.get("cacheKey").toString());
        localDataCache.setCackeValue(data.get("cacheValue").toString());
        localDataCache.save();
        return localDataCache;
    }

    public static LocalDataCache findCacheDataByKey(String cacheKey) {
        List<LocalDataCache> localDataCacheList = DataSupport.where("cacheKey = ?", cacheKey).find(LocalDataCache.class);
        if (localDataCacheList == null || localDataCacheList.isEmpty()) {
            return null;
        }
        return localDataCacheList.get(0);
    }

    public static void updateCacheData(Map<String, Object> data, long recordId) {
        // The row is loaded first, so update writes its current key back along with any new value.
        // A map without cacheValue leaves the stored value as it was.
        LocalDataCache localDataCache = DataSupport.find(LocalDataCache.class, recordId);
        if (data.containsKey("cacheValue")) {
            localDataCache.setCackeValue(data.get("cacheValue").toString());
        }
        localDataCache.update(recordId);
    }
}

/*
 * Keeps mic info in memory, one entry per user id. Every method uses the instance lock. start
 * creates the map if needed and schedules a CleanupTask on a handler bound to CommonLib's
 * background looper. That task empties the whole cache every five seconds, so an entry lasts at
 * most about five seconds. stop removes the task and empties the map. Before start, reads return
 * empty or null and puts are dropped.
 */
package com.lanvoro.voice.lib.internal;

import android.os.Handler;

import com.lib.commonlib.CommonLib;
import com.lanvoro.voice.lib.model.MicInfo;
import com.lanvoro.voice.lib.model.msg.MicQueryListRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 麦位信息缓存，不提供持久化存储
 */
public class MicInfoCache {
    //麦位信息，按用户id存放
    private Map<String, MicInfo> micInfos;
    /**
     * 缓存清理
     */
    Handler handler;
    Runnable cleanupTask;

    public MicInfoCache() {

    }

    /**
     * 清理麦位缓存
     */
    final synchronized void clearMicInfos() {
        if (this.micInfos != null) {
            micInfos.clear();
        }
    }

    /**
     * 查询麦位列表
     */
    public synchronized MicQueryListRes getMicQueryList() {
        MicQueryListRes queryListRes = new MicQueryListRes();
        List<MicInfo> list = new ArrayList<>();
        // Falls back to an empty map, so a list is always returned. Its order is HashMap order,
        // not insertion order. The list is new, but it holds the same MicInfo objects the cache
        // holds.
        Set<Map.Entry<String, MicInfo>> set = (micInfos == null ? new HashMap<String, MicInfo>() : micInfos).entrySet();
        Iterator<Map.Entry<String, MicInfo>> it = set.iterator();
        while (it.hasNext()) {
            list.add(it.next().getValue());
        }
        queryListRes.setMicInfoList(list);
        return queryListRes;
    }

    public synchronized void start() {
        if (micInfos == null) {
            micInfos = new HashMap<>();
        }
        // Each start makes a new handler and task; stop removes only the task stored here.
        handler = new Handler(CommonLib.getInstance().getBackLooper());
        cleanupTask = new CleanupTask(this);
        handler.postDelayed(cleanupTask, 5 * 1000);
    }

    /**
     * If start never ran, cleanupTask is null and the map is left as it is.
     */
    public synchronized void stop() {
        //移除清理任务
        if (cleanupTask != null) {
            handler.removeCallbacks(cleanupTask);
            clearMicInfos();
        }
    }

    public synchronized MicInfo getMicInfo(String userId) {
        if (micInfos != null) {
            return micInfos.get(userId);
        }
        return null;
    }

    public synchronized void removeMicInfo(String userId) {
        if (micInfos != null && micInfos.containsKey(userId)) {
            micInfos.remove(userId);
        }
    }

    /**
     * micInfo must be non-null. A second entry with the same user id replaces the first.
     */
    public synchronized void putMicInfo(MicInfo micInfo) {
        if (micInfos != null) {
            micInfos.put(micInfo.getUserId(), micInfo);
        }
    }
}

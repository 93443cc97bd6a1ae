// Stands in for the media library (com.medialib.audio, not served by any registry):
// received packets, one queue per user context, each ordered by timestamp, with a pool of
// packets for reuse.
package com.medialib.audio.buffer;

import com.medialib.audio.interfaces.IAudioBuffer;
import com.medialib.audio.model.AudioParam;
import com.medialib.audio.model.ByteAudioData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AudioBufferJavaImplNew implements IAudioBuffer {
    private static final int POOL_SIZE = 64;

    /** Packets a queue must hold before it plays, and again after it ran dry. */
    private final int prefetch;
    private final Map<String, UserQueue> queues = new LinkedHashMap<>();
    private final ArrayDeque<ByteAudioData> pool = new ArrayDeque<>();
    private final List<ByteAudioData> next = new ArrayList<>();

    public AudioBufferJavaImplNew() {
        this(1);
    }

    protected AudioBufferJavaImplNew(int prefetch) {
        this.prefetch = prefetch;
    }

    /** Packets are queued whole: the format is not needed. */
    @Override
    public void setParam(AudioParam param) {
    }

    @Override
    public synchronized void init() {
        queues.clear();
    }

    @Override
    public synchronized void release() {
        queues.clear();
        pool.clear();
        next.clear();
    }

    @Override
    public synchronized void addBuffer(String context) {
        if (!queues.containsKey(context)) {
            queues.put(context, new UserQueue());
        }
    }

    @Override
    public synchronized void removeBuffer(String context) {
        UserQueue queue = queues.remove(context);
        if (queue != null) {
            for (ByteAudioData data : queue.packets) {
                cache(data);
            }
        }
    }

    /** A packet of a context without a queue is dropped into the pool. */
    @Override
    public synchronized void addData(ByteAudioData data) {
        UserQueue queue = queues.get(data.getContext());
        if (queue == null) {
            cache(data);
            return;
        }
        // After the last packet that is not later, so equal timestamps keep their arrival order.
        ListIterator<ByteAudioData> it = queue.packets.listIterator(queue.packets.size());
        while (it.hasPrevious()) {
            if (it.previous().getTimeStamp() <= data.getTimeStamp()) {
                it.next();
                break;
            }
        }
        it.add(data);
    }

    @Override
    public synchronized List<ByteAudioData> getData() {
        next.clear();
        for (UserQueue queue : queues.values()) {
            if (queue.packets.isEmpty()) {
                queue.playing = false;
            } else if (queue.playing || queue.packets.size() >= prefetch) {
                queue.playing = true;
                next.add(queue.packets.poll());
            }
        }
        return next;
    }

    @Override
    public synchronized void cache(ByteAudioData data) {
        if (pool.size() < POOL_SIZE) {
            pool.add(data);
        }
    }

    @Override
    public synchronized ByteAudioData obtain() {
        ByteAudioData data = pool.poll();
        return data != null ? data : new ByteAudioData();
    }

    private static class UserQueue {
        final LinkedList<ByteAudioData> packets = new LinkedList<>();
        boolean playing;
    }
}

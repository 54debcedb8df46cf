/*
 * Tracks how long event processing waits for the head of a pipeline queue, and keeps running
 * totals for monitoring. The first isNeedWait call of a wait episode stamps the start time, counts
 * one waiting event and sets the waiting flag. Later calls in the same episode only check whether
 * the configured waiting time has run out. updateWaitState closes the episode and adds its elapsed
 * time to the total, so a wait is counted before its time is. Counters are atomic and the flags
 * and times are volatile, so the totals can be read from other threads.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor;

import com.tencent.qqlive.modules.vb.dynamicedge.impl.report.MonitorUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * @Description: 事件队列等待
 */
public class EventQueueMonitor {
    private final AtomicLong mTotalEventCount = new AtomicLong();
    // 等待结束后，TotalWaitTime才会累积
    private final AtomicLong mWaitEventCount = new AtomicLong();
    private final AtomicLong mTotalWaitTime = new AtomicLong();

    private volatile long mQueueWaitingTime;
    private volatile long mWaitStartTs;
    private volatile boolean mIsWaiting;
    /**
     * 当 DataProcess 线程输入的时候，记录需要等待的数据流水号
     */
    private volatile long mWaitSeqNum;

    /**
     *  是否需要继续等待pipeline头的事件, Receiver线程中执行
     * @return
     */
    public boolean isNeedWait() {
        if (!isWaiting()) {
            // The start is stamped only when a new episode begins, so repeated polls all measure
            // from the same point.
            mWaitStartTs = MonitorUtils.getCurrentTime();
            mWaitEventCount.incrementAndGet();
            mIsWaiting = true;
        }
        // A waiting time of zero or less means no waiting at all, yet the episode still counts and
        // stays open until updateWaitState closes it.
        return getQueueWaitingTime() > 0 && !isWaitTimeout();
    }

    /**
     * 是否等待超时, Receiver线程中执行
     * @return
     */
    public boolean isWaitTimeout() {
        long passTime = MonitorUtils.getCurrentTime() - mWaitStartTs;
        // Example: waiting time 200, wait started at 1000, now 1250; passTime is 250, which is at
        // least 200, so the wait has timed out.
        return passTime >= mQueueWaitingTime;
    }

    /**
     * 用于等待的剩余等待时间, Receiver线程中执行
     * @return
     */
    public long getRemainingWaitTime() {
        long remainingTime =  mQueueWaitingTime - (MonitorUtils.getCurrentTime() - mWaitStartTs);
        // Clamped so callers never get a negative wait; with the numbers above, 200 minus 250
        // gives 0.
        return remainingTime < 0 ? 0 : remainingTime;
    }

    /**
     * 重置等侍状态, 该方法的调用不会有竞争
     */
    public void updateWaitState() {
        if (mIsWaiting) {
            mIsWaiting = false;
            // Adds time only while a wait is open, so calling this repeatedly does not count the
            // same interval twice.
            mTotalWaitTime.getAndAdd(MonitorUtils.getCurrentTime() - mWaitStartTs);
        }
    }

    /**
     * 队列等待时间, 多线程安全
     */
    public long getQueueWaitingTime() {
        return mQueueWaitingTime;
    }

    public void setQueueWaitingTime(long queueWaitingTime) {
        mQueueWaitingTime = queueWaitingTime;
    }

    /**
     * 是否在等待状态, 多线程安全
     */
    public boolean isWaiting() {
        return mIsWaiting;
    }

    public long getWaitSeqNum() {
        return mWaitSeqNum;
    }

    public void setWaitSeqNum(long waitSeqNum) {
        mWaitSeqNum = waitSeqNum;
    }

    /**
     * 记录总事件总数
     */
    public void increaseEventCount() {
        mTotalEventCount.incrementAndGet();
    }

    /**
     * 总事件个数
     */
    public long getTotalEventCount() {
        return mTotalEventCount.get();
    }

    /**
     * 总事件等待个数
     */
    public long getWaitEventCount() {
        return mWaitEventCount.get();
    }

    /**
     * 总事件等待时间
     */
    public long getTotalWaitTime() {
        return mTotalWaitTime.get();
    }

}

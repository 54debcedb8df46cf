/*
 * Blocks await callers until countDown has run the initial count of times, and can be reset to
 * block again.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

/**
 * 可重置的 CountDownLatch：reset 后恢复初始计数，await 重新阻塞
 */
public class ResetCountDownLatch {
    private final int mInitialCount;
    private int mCount;

    public ResetCountDownLatch(int count) {
        mInitialCount = count;
        mCount = count;
    }

    public synchronized void await() throws InterruptedException {
        while (mCount > 0) {
            wait();
        }
    }

    public synchronized void countDown() {
        // The count stops at 0: with a count of 2, two calls wake all waiters and a third does
        // nothing.
        if (mCount > 0 && --mCount == 0) {
            notifyAll();
        }
    }

    public synchronized void reset() {
        mCount = mInitialCount;
    }
}

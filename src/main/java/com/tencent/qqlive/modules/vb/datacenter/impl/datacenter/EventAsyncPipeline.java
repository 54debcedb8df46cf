/*
 * Runs an asynchronous, serial event pipeline: onEvent puts events from any thread into a priority
 * queue, and run takes them one at a time and passes each to processEvent. run is started on a
 * single-thread pool named after the pipeline id. A resettable latch gates the consumer: it is
 * reset while the pipeline is disabled or the data center is not initialized, and it is counted
 * down by onEvent or by the two enable runnables. Setup waits for DataCenterInitTask, and
 * parseConfig may then keep the pipeline disabled until a named trigger is added or a timeout
 * passes. EventQueueMonitor tracks the next expected sequence number, so an out-of-order event can
 * be held back for a bounded time.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterError;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterInitTask;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterLog;
import com.tencent.qqlive.modules.vb.datacenter.impl.DataCenterServiceProxy;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.eventtrigger.AbsDSLEventTrigger;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor.EventPipelineMonitor;
import com.tencent.qqlive.modules.vb.datacenter.impl.datacenter.monitor.EventQueueMonitor;
import com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug.JSYDebugManager;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Description:异步事件处理管道，异步串行化
 */

public class EventAsyncPipeline extends AbsEventPipeline implements Runnable, DataCenterInitTask.IInitCallback {
    /**
     * Ordered by AbsEvent's own ordering, so take and peek return the least element rather than
     * the oldest arrival.
     */
    private final PriorityBlockingQueue<AbsEvent> mEventQueue = new PriorityBlockingQueue<>();
    /**
     * Shared by the consumer thread and the monitor info of each processed event; holds the
     * expected sequence number and the out-of-order wait window.
     */
    private final EventQueueMonitor mQueueMonitor = new EventQueueMonitor();
    /**
     * Used only when a waiting trigger id is configured together with a pipeline timeout of 0.
     */
    private final long DEFAULT_PIPELINE_TIMEOUT = 5 * 1000L;
    private ExecutorService mExecutorService;
    /**
     * Starts at count 1, so the consumer blocks at await until the first countDown; reset arms it
     * again.
     */
    private ResetCountDownLatch mCountDownLatch = new ResetCountDownLatch(1);
    private long mPipelineTimeOut;
    private long mQueueTimeOut;
    private long mPipelineStartTs;
    private EventAsyncPipelineConfig mPipelineConfig;

    private String mPipelineWaitingTriggerId;
    /**
     * False only while waiting for the configured trigger. It is volatile because handler
     * callbacks, trigger registration and the consumer loop all touch it.
     */
    private volatile boolean isEnable = true;
    /**
     * parseConfig posts this to enable the pipeline once the pipeline timeout ends. It is set to
     * null when the waiting trigger is added, and that null also stops parseConfig from disabling
     * the pipeline later.
     */
    private volatile Runnable mPipelineEnableRunnable = () -> {
        logD("启用异步管道:" + mPipelineId + ", 等待的触发器已加入");
        setPipelineEnable();
    };
    /**
     * run posts this when it holds back an out-of-order event; its real effect is the countDown,
     * which lets the loop look at the queue head again.
     */
    private volatile Runnable mWaitTimeoutRunnable = () -> {
        logD("启用异步管道:" + mPipelineId + ", 事件消费等待已超时");
        setPipelineEnable();
    };

    /**
     * Timeout and trigger id are copied here only for the log line, and parseConfig reads them
     * again after initialization. A null or empty id becomes a random UUID, which also names the
     * single-thread pool.
     */
    public EventAsyncPipeline(EventAsyncPipelineConfig config) {
        mPipelineConfig = config;
        if (mPipelineConfig != null) {
            mPipelineWaitingTriggerId = mPipelineConfig.getPipelineWaitingTriggerId();
            mPipelineTimeOut = mPipelineConfig.getPipelineTimeOut();
            mPipelineId = mPipelineConfig.getPipelineId();
        }
        if (TextUtils.isEmpty(mPipelineId)) {
            mPipelineId = UUID.randomUUID().toString();
        }
        logD("创建异步管道:" + mPipelineId + ", 等待管道id:" + (TextUtils.isEmpty(mPipelineWaitingTriggerId) ? "无" : mPipelineWaitingTriggerId) + ", 等待管道超时:" + mPipelineTimeOut + ", 数据中心是否初始化:" + DataCenterInitTask.isInit());
        // Starts the consumer at once if the data center is already initialized; otherwise
        // onInitFinished runs when DataCenterInitTask calls back.
        if (DataCenterInitTask.isInit()) {
            onInitFinished();
        } else {
            DataCenterInitTask.addInitCallback(this);
        }
    }

    /**
     * If the added trigger matches the waiting id after initialization, this cancels the pending
     * timeout and enables the pipeline at once. Before initialization it only nulls the enable
     * runnable, so parseConfig later skips disabling and the pipeline starts enabled.
     */
    @Override
    public DataCenterError addEventTrigger(AbsDSLEventTrigger absEventTrigger) {
        DataCenterError error = super.addEventTrigger(absEventTrigger);
        if (!TextUtils.isEmpty(mPipelineWaitingTriggerId)) {
            String addEventTriggerId = absEventTrigger == null ? null : absEventTrigger.getEventTriggerId();
            if (mPipelineWaitingTriggerId.equals(addEventTriggerId)) {
                if (DataCenterInitTask.isInit()) {
                    logD("启用异步管道:" + mPipelineId + ", 等待的触发器已加入");
                    EventPipelineMonitor.getInstance().getHandler().removeCallbacks(mPipelineEnableRunnable);
                    setPipelineEnable();
                }
                mPipelineEnableRunnable = null;
            }
        }
        return error;
    }

    /**
     * Runs on initialization and disables the pipeline only if a waiting trigger id is set and
     * that trigger has not been added yet. Example: with a trigger id and a timeout of 0, the
     * enable runnable is posted after 5000 ms.
     */
    private void parseConfig() {
        // Start point for the waited-time figures in the blocked-state logs.
        mPipelineStartTs = SystemClock.elapsedRealtime();
        if (mPipelineConfig != null) {
            mQueueTimeOut = mPipelineConfig.getQueueTimeOut();
            mQueueMonitor.setQueueWaitingTime(mQueueTimeOut);
            mPipelineWaitingTriggerId = mPipelineConfig.getPipelineWaitingTriggerId();
            mPipelineTimeOut = mPipelineConfig.getPipelineTimeOut();
            if (mPipelineEnableRunnable != null && !TextUtils.isEmpty(mPipelineWaitingTriggerId)) {
                isEnable = false;
                if (mPipelineTimeOut == 0) {
                    mPipelineTimeOut = DEFAULT_PIPELINE_TIMEOUT;
                }
                EventPipelineMonitor.getInstance().getHandler().postDelayed(mPipelineEnableRunnable, mPipelineTimeOut);
            }
        }
    }

    /**
     * Reuses an executor that is already set. Each call submits another endless run loop to the
     * same single-thread pool. An enabled pipeline opens the latch, so events queued before
     * initialization are processed without waiting for a later one.
     */
    @Override
    public void onInitFinished() {
        parseConfig();
        if (isEnable) {
            lockNotify();
        }
        if (mExecutorService == null) {
            mExecutorService = DataCenterServiceProxy.getThreadProxy().getSingleThreadPool(mPipelineId);
        }
        mExecutorService.execute(this);
    }

    /**
     * Every event is queued even while the pipeline is blocked; only the latch signal is held
     * back, so queued events wait until setPipelineEnable counts it down.
     */
    @Override
    void onEvent(AbsEvent absEvent) {
        // 数据队列中加入事件
        mQueueMonitor.increaseEventCount();
        // false marks the async pipeline; records the push time and the sequence number.
        absEvent.getEventMonitorInfo().onPushed(false, absEvent.getSeqNum());
        mEventQueue.put(absEvent);
        if (!isEnable || !DataCenterInitTask.isInit()) {
            logD("管道:" + mPipelineId + " 接收事件, 页面id:" + absEvent.getEventPageId()
                + ", 类型:" +  absEvent.getEventType()
                + ", 目标元素:" + absEvent.getEventTarget()
                + ", 序号:" + absEvent.getSeqNum()
                + ", 进入阻塞状态, 数据中心是否初始化:" +  DataCenterInitTask.isInit()
                + ", 等待管道id:" + mPipelineWaitingTriggerId
                + ", 等待管道超时:" + mPipelineTimeOut
                + ", 已等待时间:" + (SystemClock.elapsedRealtime() - mPipelineStartTs));
        } else {
            AbsEvent head = mEventQueue.peek();
            long headSeqNum = head != null ? head.getSeqNum() : -1;
            if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                logD("管道:" + mPipelineId + " 接收事件, 页面id:" + absEvent.getEventPageId()
                        + ", 类型:" + absEvent.getEventType()
                        + ", 目标元素:" + absEvent.getEventTarget()
                        + ", 序号:" + absEvent.getSeqNum()
                        + ", 当前队列事件数:" + mEventQueue.size()
                        + ", 队头事件:" + (headSeqNum == -1 ? "空" :headSeqNum));
            }
            lockNotify();
        }
    }

    /**
     * Endless loop on the pipeline's single thread: each pass arms the latch again if blocked,
     * waits on it, then takes the queue head. Example: with wait sequence 6 and head 8 inside the
     * wait window, event 8 is put back, the latch is reset, and the timeout runnable is posted for
     * the remaining time. The loop then sleeps until a new event or the timeout, and once the
     * window has passed, 8 is processed and the wait sequence becomes 9.
     */
    @Override
    public void run() {
        while (true) {
            if (!isEnable || !DataCenterInitTask.isInit()) {
                // 进入阻塞状态
                if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                    logD("管道:" + mPipelineId
                            + " 消费事件, 进入阻塞状态, 数据中心是否初始化:" +  DataCenterInitTask.isInit()
                            + ", 等待管道id:" + mPipelineWaitingTriggerId
                            + ", 等待管道超时:" + mPipelineTimeOut
                            + ", 已等待时间:" + (SystemClock.elapsedRealtime() - mPipelineStartTs)
                            + ", 管道可用状态:" + isEnable);
                }
                // After this reset, the next await blocks until setPipelineEnable, or an onEvent
                // on an enabled pipeline, counts down; an enable that came before the reset is
                // seen by the check after it.
                lockReset();
                if (isEnable && DataCenterInitTask.isInit()) {
                    lockNotify();
                }
            }
            AbsEvent absEvent = null;
            try {
                // 1.先休眠等待有事件入队。
                mCountDownLatch.await();
                // 2.从队列获取事件：因是阻塞队列，出队操作，take会被阻塞
                absEvent = mEventQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An interrupt leaves absEvent null, and the loop simply tries again.
            if (absEvent == null) {
                continue;
            }
            // Events at or below the expected number, late ones included, run at once.
            if (absEvent.getSeqNum() <= mQueueMonitor.getWaitSeqNum()) { // 此事件即为等待的事件
                process(absEvent);
            } else {
                // 判断是否需要等待,（最多等待一定时长）
                boolean isNeedToWait = mQueueMonitor.isNeedWait();
                if (isNeedToWait) {
                    // 时间未超出小窗口
                    mEventQueue.put(absEvent);
                    long remainingWaitTime = mQueueMonitor.getRemainingWaitTime();
                    if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                        logD("管道:" + mPipelineId
                                + " 消费事件, 进入阻塞状态, 页面id:" + absEvent.getEventPageId()
                                + ", 类型:" +  absEvent.getEventType()
                                + ", 目标元素:" + absEvent.getEventTarget()
                                + ", 序号:" + absEvent.getSeqNum()
                                + ", 队列事件数:" + mEventQueue.size()
                                + ", 等待序号:" + mQueueMonitor.getWaitSeqNum()
                                + ", 等待超时配置:" + mEventQueue.size()
                                + ", 等待超时配置:" + mQueueMonitor.getQueueWaitingTime()
                                + ", 是否已超时:" + mQueueMonitor.isWaitTimeout()
                                + ", 仍需等待:" + remainingWaitTime + "ms");
                    }
                    Handler handler = EventPipelineMonitor.getInstance().getHandler();
                    // Removing first leaves at most one pending wait timeout for this runnable.
                    handler.removeCallbacks(mWaitTimeoutRunnable);
                    if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
                        logD("resume process after " + remainingWaitTime + "ms");
                    }
                    // Reset before posting, so a timeout that runs at once still counts down.
                    lockReset();
                    handler.postDelayed(mWaitTimeoutRunnable, remainingWaitTime);
                } else {
                    // Wait window used up: the event is processed despite the gap.
                    process(absEvent);
                }
            }
        }
    }

    /**
     * Only an event at or beyond the expected number moves it forward. Example: with expected 5,
     * event 7 sets it to 8, while a late event 4 leaves it at 5. processEvent in the superclass
     * does the work; the peek and the timing serve only the debug logs.
     */
    private void process(AbsEvent absEvent) {
        if (absEvent.getSeqNum() >= mQueueMonitor.getWaitSeqNum()) {
            mQueueMonitor.updateWaitState();
            mQueueMonitor.setWaitSeqNum(absEvent.getSeqNum() + 1);
        }
        // Gives the event's monitor info this pipeline's queue monitor.
        absEvent.getEventMonitorInfo().setEventQueueMonitor(mQueueMonitor);
        long headSeqNum = -1;
        AbsEvent head = mEventQueue.peek();
        if (head != null) {
            headSeqNum = head.getSeqNum();
        }

        long startProcessTs = System.currentTimeMillis();
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            logD("管道:" + mPipelineId
                    + " 开始消费事件, 页面id:" + absEvent.getEventPageId()
                    + ", 类型:" +  absEvent.getEventType()
                    + ", 目标元素:" + absEvent.getEventTarget()
                    + ", 序号:" + absEvent.getSeqNum()
                    + ", 队头事件序号:" + headSeqNum
                    + ", 队列事件数:" + mEventQueue.size()
                    + ", 等待事件序号:" +  mQueueMonitor.getWaitSeqNum());
        }
        processEvent(absEvent);
        if (JSYDebugManager.getInstance().isJsyDebugEnable()) {
            logD("管道:" + mPipelineId
                    + " 结束消费事件, 页面id:" + absEvent.getEventPageId()
                    + ", 类型:" +  absEvent.getEventType()
                    + ", 目标元素:" + absEvent.getEventTarget()
                    + ", 序号:" + absEvent.getSeqNum()
                    + ", 队列事件数:" + mEventQueue.size()
                    + ", 队头事件序号:" + headSeqNum
                    + ", 等待事件序号:" +  mQueueMonitor.getWaitSeqNum()
                    + ", 消费耗时:" + (System.currentTimeMillis() - startProcessTs) + "ms");
        }
    }

    /**
     * Delegates to the superclass token generator.
     */
    public EventToken createToken() {
        return getTokenGenerator().createToken();
    }

    /**
     * 开启管道
     */
    private void setPipelineEnable() {
        // Reached from addEventTrigger and from both posted runnables; the countDown wakes the
        // consumer if it is waiting at await.
        isEnable = true;
        lockNotify();
    }

    /**
     * Arms the latch again so the next await blocks.
     */
    private void lockReset() {
        mCountDownLatch.reset();
    }

    private void lockNotify() {
        // Opens the latch; await keeps returning at once until the next reset.
        mCountDownLatch.countDown();
    }

    private void logD(String log) {
        DataCenterLog.d(DataCenterLog.TAG_EVENT, log);
    }

}

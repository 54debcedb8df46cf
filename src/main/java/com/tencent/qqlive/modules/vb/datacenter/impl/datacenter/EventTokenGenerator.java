/*
 * Hands out tokens numbered 0, 1, 2 and onward; getAndIncrement keeps the numbers unique when
 * several threads call createToken.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.datacenter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 事件标识生成器：从 0 起依次编号，与队列监控等待的首个序号一致
 */
public class EventTokenGenerator {
    private final AtomicLong mNextSequenceNum = new AtomicLong();

    public EventToken createToken() {
        return new EventToken(mNextSequenceNum.getAndIncrement());
    }
}

/*
 * Stand-in for the reporting SDK's reporter interface: what an added reporter receives.
 */
package com.tencent.qqlive.module.videoreport;

import java.util.Map;

public interface IReporter {
    void report(Object tag, String eventKey, Map<String, Object> raw);
}

/*
 * Stand-in for the VB log service: writes to android.util.Log.
 */
package com.tencent.qqlive.modules.vb.log;

import android.util.Log;

public class VBLogService implements IVBLogService {
    @Override
    public void d(String tag, String text) {
        Log.d(tag, text);
    }

    @Override
    public void i(String tag, String text) {
        Log.i(tag, text);
    }

    @Override
    public void w(String tag, String text) {
        Log.w(tag, text);
    }

    @Override
    public void e(String tag, String text) {
        Log.e(tag, text);
    }
}

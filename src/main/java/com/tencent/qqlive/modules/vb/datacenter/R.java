package com.tencent.qqlive.modules.vb.datacenter;

@SuppressWarnings("all")
public final class R {

    public static final class string {
        public static final int app_name = 0x7f080000;

        private string() {} // 禁止实例化
    }

    private R() {} // 禁止实例化
}

package com.tencent.qqlive.modules.vb.edge;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131230720;

        private string() {
        }
    }
}

package com.tencent.qqlive.modules.vb.datacentereventdataprovider;

/**
 * 自动生成文件，不要手动修改
 */
public final class R {
  private R() {}
  public static final class string{
    private string() {}
    public static final int app_name = 2131230720;
  }
}

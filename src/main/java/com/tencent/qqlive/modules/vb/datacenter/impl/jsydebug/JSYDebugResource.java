/*
 * Plain record of one debug resource; its fields are public and set directly.
 */
package com.tencent.qqlive.modules.vb.datacenter.impl.jsydebug;

/**
 * 调试资源：类型、id、版本、本地路径、是否临时
 */
public class JSYDebugResource {
    public String type;
    public String id;
    public String version;
    public String path;
    public boolean isTemp;
}

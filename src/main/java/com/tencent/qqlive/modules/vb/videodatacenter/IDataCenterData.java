/*
 * Lets a data record be read and written by key and list its own keys.
 */
package com.tencent.qqlive.modules.vb.videodatacenter;

import java.util.List;

public interface IDataCenterData {
    Object getField(Object field);
    void setField(Object field, Object value);
    List<String> getKeys();
}

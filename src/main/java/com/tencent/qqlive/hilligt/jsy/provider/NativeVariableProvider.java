package com.tencent.qqlive.hilligt.jsy.provider;

import java.util.List;

/**
 * Supplies host variables that scripts read by name.
 */
public interface NativeVariableProvider {
    Object variableWithName(String name);

    List<String> buildInVariableNames();
}

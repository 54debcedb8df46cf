/*
 * Stand-in for the RAFT service framework's annotation that binds an implementation to its
 * interface. The binding itself is listed in META-INF/services, which RAFT.get reads.
 */
package com.tencent.raft.raftannotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RServiceImpl {
    Class<?> bindInterface();
}

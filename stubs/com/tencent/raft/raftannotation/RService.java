/*
 * Stand-in for the RAFT service framework's annotation that marks a service interface.
 */
package com.tencent.raft.raftannotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RService {
    String scope() default "Singleton";

    String process() default "ALL";
}

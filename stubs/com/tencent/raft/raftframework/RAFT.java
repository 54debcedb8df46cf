/*
 * Stand-in for the RAFT service framework: a small registry. get() hands one instance per
 * service interface, made from the implementation that META-INF/services binds to it
 * (java.util.ServiceLoader); getContext() hands the running application.
 */
package com.tencent.raft.raftframework;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class RAFT {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> service) {
        Object instance = sServices.get(service);
        if (instance == null) {
            Iterator<T> implementations = ServiceLoader.load(service, RAFT.class.getClassLoader()).iterator();
            if (!implementations.hasNext()) {
                return null;
            }
            instance = implementations.next();
            sServices.put(service, instance);
        }
        return (T) instance;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}

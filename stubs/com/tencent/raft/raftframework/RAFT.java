/*
 * Stand-in for the RAFT service framework: a small registry. get() hands one instance per
 * service interface, made from the implementation that META-INF/services binds to it (in the
 * form that java.util.ServiceLoader reads) with its no-argument constructor, or, when that class
 * keeps its own singleton behind a static getInstance(), that singleton; getContext() hands the
 * running application.
 */
package com.tencent.raft.raftframework;

import android.app.ActivityThread;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RAFT {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> service) {
        Object instance = sServices.get(service);
        if (instance == null) {
            ClassLoader loader = RAFT.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream("META-INF/services/" + service.getName())) {
                if (in == null) {
                    return null;
                }
                String name = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine().trim();
                Class<?> implementation = Class.forName(name, true, loader);
                Method getInstance = null;
                try {
                    getInstance = implementation.getMethod("getInstance");
                } catch (NoSuchMethodException e) {
                    // made with its constructor below
                }
                instance = getInstance != null && Modifier.isStatic(getInstance.getModifiers())
                        ? getInstance.invoke(null) : implementation.getConstructor().newInstance();
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + service.getName(), e);
            }
            sServices.put(service, instance);
        }
        return (T) instance;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}

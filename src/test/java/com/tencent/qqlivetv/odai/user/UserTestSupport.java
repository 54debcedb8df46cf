package com.tencent.qqlivetv.odai.user;

import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.id;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.nativeFunction;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.node;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.script;
import static com.tencent.qqlive.hilligt.jsy.JSYTestScripts.str;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.hilligt.jsy.ast.node.Nodes;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test support for the app's glue: trigger script files, waiting, and classes loaded anew.
 */
public final class UserTestSupport {
    private UserTestSupport() {
    }

    /** A trigger's subscribe script: subscribeEvents([[page, type, target]]) */
    public static byte[] subscribeScript(String page, String type, String target) {
        return script(0, node(Nodes.ENTRY, node(Nodes.STAT_CALL, id("subscribeEvents", 0, 0),
                node(Nodes.ARRAY, node(Nodes.ARRAY, str(page), str(type), str(target))))),
                nativeFunction("subscribeEvents", 1));
    }

    /** A compiled trigger: the zip of its subscribe and consumer scripts. */
    public static byte[] triggerBytes(byte[] subscribe, byte[] consumer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("DataCenterSubscribe.jsybs"));
            zip.write(subscribe);
            zip.putNextEntry(new ZipEntry("DataCenterEventTrigger.jsybs"));
            zip.write(consumer);
        }
        return bytes.toByteArray();
    }

    /** A compiled trigger file in the app's cache folder. */
    public static String triggerFile(byte[] subscribe, byte[] consumer) throws Exception {
        File file = File.createTempFile("trigger", ".dcjsybs", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), triggerBytes(subscribe, consumer));
        return file.getPath();
    }

    /** Lets the main looper run until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The class loaded anew, together with the rest of its package, so that its static block reads
     * the config again; other classes come from the test's loader.
     */
    public static Class<?> reload(Class<?> type) throws ClassNotFoundException {
        String pkg = type.getPackage().getName() + ".";
        ClassLoader parent = type.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(pkg) || name.indexOf('.', pkg.length()) >= 0) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (Exception e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        }.loadClass(type.getName());
    }
}

// Test helper for the system_server stand-ins (not a stand-in itself).
package io.github.quadarex.taplusbridge.standin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The system_server class loader of a test. android-all 15 carries the real com.android.server
 * classes, and Robolectric's sandbox loads com.android.* from android-all, so the stand-ins of
 * com.android.server.wm and com.android.server.input are not what Class.forName finds. This
 * loader defines those stand-ins itself, from the class files next to this one, and leaves every
 * other class to its parent (under Robolectric, the sandbox, so android.* stays shadowed). Pass
 * it as the class loader of XposedModule.onSystemServerStarting.
 */
public final class SystemServerClassLoader extends ClassLoader {
    private static final String SELF = SystemServerClassLoader.class.getName().replace('.', '/') + ".class";

    /** This class file's URL: the stand-ins are found by replacing its path (directory or jar alike). */
    private final String self;

    public SystemServerClassLoader(ClassLoader parent) {
        super(parent);
        self = SystemServerClassLoader.class.getResource("/" + SELF).toString();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("com.android.server.wm.") && !name.startsWith("com.android.server.input.")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] bytes;
                try (InputStream in = new URL(self.substring(0, self.length() - SELF.length())
                        + name.replace('.', '/') + ".class").openStream()) {
                    bytes = in.readAllBytes();
                } catch (FileNotFoundException noStandIn) {
                    return super.loadClass(name, resolve);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }
}

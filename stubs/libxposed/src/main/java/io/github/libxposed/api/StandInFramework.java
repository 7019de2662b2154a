// Stand-in for libxposed API 102, written for this project's callers; not the real library.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A framework that runs in a plain JVM. Nothing is patched: a hooked executable passes through
 * its hookers only when it is called through invoke(), or through call() by a stand-in while an
 * invoke() runs on the thread. Hookers on one executable run in the order
 * they were installed, the first installed outermost.
 */
public final class StandInFramework implements XposedInterface {
    public static final int API_VERSION = 102;

    private static final int LOG_ERROR = 6; // android.util.Log.ERROR
    private static final String LOG_TAG = "StandInFramework";

    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, InMemorySharedPreferences> preferences = new ConcurrentHashMap<>();
    /** The framework whose invoke() is running on this thread. */
    private static final ThreadLocal<StandInFramework> RUNNING = new ThreadLocal<>();

    // ---- XposedInterface ----

    @Override
    public int getApiVersion() {
        return API_VERSION;
    }

    /** Prints "[priority] tag: message" to System.out and keeps the line for logLines(). */
    @Override
    public void log(int priority, String tag, String message) {
        String line = "[" + priority + "] " + tag + ": " + message;
        logLines.add(line);
        System.out.println(line);
    }

    /** Without setExceptionMode the hook is PROTECTIVE; without setId its id is origin.toString(). */
    @Override
    public HookBuilder hook(Executable origin) {
        if (!(origin instanceof Method) && !(origin instanceof Constructor)) {
            throw new IllegalArgumentException("cannot hook " + origin);
        }
        return new Builder(origin);
    }

    @Override
    public boolean deoptimize(Executable executable) {
        return executable != null;
    }

    /** One in-memory store per group, the same instance on every call. */
    @Override
    public SharedPreferences getRemotePreferences(String group) {
        if (group == null) throw new IllegalArgumentException("group must not be null");
        return preferences.computeIfAbsent(group, name -> new InMemorySharedPreferences());
    }

    // ---- Inspection ----

    /** Every line logged so far, oldest first. */
    public List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** Ids of the installed hooks, in install order. */
    public List<String> hookIds() {
        List<String> ids = new ArrayList<>();
        for (Registration registration : registrations) ids.add(registration.id);
        return ids;
    }

    // ---- Calling hooked code ----

    /**
     * Calls target through its hookers and then the original, as a hooked call on a device would
     * run. For a constructor the original step returns a new instance and thisObject is only what
     * the hookers see. An exception thrown by the original is unwrapped from
     * InvocationTargetException and thrown as itself.
     */
    public Object invoke(Executable target, Object thisObject, Object... args) throws Throwable {
        if (target == null) throw new IllegalArgumentException("target must not be null");
        List<Registration> chain = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.target.equals(target)) chain.add(registration);
        }
        Object[] arguments = args == null ? new Object[0] : args.clone();
        StandInFramework outer = RUNNING.get();
        RUNNING.set(this);
        try {
            return new Step(target, chain, 0, thisObject, arguments).run();
        } finally {
            RUNNING.set(outer);
        }
    }

    /**
     * A call that a stand-in makes to a member the hooked process may have hooked: through the
     * hookers of the framework whose invoke() runs on this thread, as on a device, or straight to
     * the member when none runs.
     */
    public static Object call(Executable target, Object thisObject, Object... args) {
        StandInFramework framework = RUNNING.get();
        try {
            return framework != null ? framework.invoke(target, thisObject, args)
                    : callOriginal(target, thisObject, args == null ? new Object[0] : args);
        } catch (Throwable thrown) {
            throw StandInFramework.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // ---- Loader side: making the module callbacks ----

    /** Attaches this framework to the module and calls onModuleLoaded. */
    public void loadModule(XposedModule module, boolean systemServer, String processName) {
        module.attachFramework(this);
        module.onModuleLoaded(new Loaded(systemServer, processName));
    }

    /** Calls onPackageReady for a package whose classes come from classLoader. */
    public void packageReady(XposedModule module, String packageName, ClassLoader classLoader) {
        module.attachFramework(this);
        module.onPackageReady(new Ready(packageName, classLoader));
    }

    /** Calls onSystemServerStarting with the system server's class loader. */
    public void systemServerStarting(XposedModule module, ClassLoader classLoader) {
        module.attachFramework(this);
        module.onSystemServerStarting(new Starting(classLoader));
    }

    private record Loaded(boolean isSystemServer, String getProcessName)
            implements XposedModuleInterface.ModuleLoadedParam {
    }

    private record Ready(String getPackageName, ClassLoader getClassLoader)
            implements XposedModuleInterface.PackageReadyParam {
    }

    private record Starting(ClassLoader getClassLoader)
            implements XposedModuleInterface.SystemServerStartingParam {
    }

    // ---- Internals ----

    private final class Registration implements HookHandle {
        final Executable target;
        final String id;
        final ExceptionMode mode;
        final Hooker hooker;

        Registration(Executable target, String id, ExceptionMode mode, Hooker hooker) {
            this.target = target;
            this.id = id;
            this.mode = mode;
            this.hooker = hooker;
        }

        @Override
        public Executable getExecutable() {
            return target;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void unhook() {
            registrations.remove(this);
        }
    }

    private final class Builder implements HookBuilder {
        private final Executable origin;
        private String id;
        private ExceptionMode mode = ExceptionMode.PROTECTIVE;
        private boolean installed;

        Builder(Executable origin) {
            this.origin = origin;
        }

        @Override
        public synchronized HookBuilder setId(String id) {
            this.id = id;
            return this;
        }

        @Override
        public synchronized HookBuilder setExceptionMode(ExceptionMode mode) {
            if (mode == null) throw new IllegalArgumentException("mode must not be null");
            this.mode = mode;
            return this;
        }

        @Override
        public synchronized HookHandle intercept(Hooker hooker) {
            if (hooker == null) throw new IllegalArgumentException("hooker must not be null");
            if (installed) throw new IllegalStateException("this builder already installed a hook");
            installed = true;
            Registration registration = new Registration(origin, id != null ? id : origin.toString(), mode, hooker);
            registrations.add(registration);
            return registration;
        }
    }

    /** One level of a call: the hooker at index, or the original once index passes the last. */
    private final class Step implements Chain {
        private final Executable target;
        private final List<Registration> chain;
        private final int index;
        private final Object thisObject;
        private final Object[] args;

        private boolean proceeded;
        private Object proceedResult;
        private Throwable proceedFailure;

        Step(Executable target, List<Registration> chain, int index, Object thisObject, Object[] args) {
            this.target = target;
            this.chain = chain;
            this.index = index;
            this.thisObject = thisObject;
            this.args = args;
        }

        Object run() throws Throwable {
            if (index == chain.size()) return callOriginal(target, thisObject, args);
            Registration registration = chain.get(index);
            try {
                return registration.hooker.intercept(this);
            } catch (Throwable thrown) {
                if (registration.mode == ExceptionMode.PASSTHROUGH) throw thrown;
                // What the rest of the chain threw is the call's own outcome, not a hooker fault.
                if (proceeded && thrown == proceedFailure) throw thrown;
                log(LOG_ERROR, LOG_TAG, "hook " + registration.id + " threw " + thrown
                        + "; continuing as if unhooked");
                if (!proceeded) return next(args);
                if (proceedFailure != null) throw proceedFailure;
                return proceedResult;
            }
        }

        private Object next(Object[] nextArgs) throws Throwable {
            return new Step(target, chain, index + 1, thisObject, nextArgs.clone()).run();
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public List<Object> getArgs() {
            return Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public Object proceed() {
            return proceed(args);
        }

        @Override
        public Object proceed(Object[] newArgs) {
            Object[] nextArgs = newArgs == null ? new Object[0] : newArgs;
            proceeded = true;
            proceedResult = null;
            proceedFailure = null;
            try {
                proceedResult = next(nextArgs);
                return proceedResult;
            } catch (Throwable thrown) {
                proceedFailure = thrown;
                throw StandInFramework.<RuntimeException>sneakyThrow(thrown);
            }
        }
    }

    private static Object callOriginal(Executable target, Object thisObject, Object[] args) throws Throwable {
        try {
            if (target instanceof Method method) {
                method.setAccessible(true);
                return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : thisObject, args);
            }
            Constructor<?> constructor = (Constructor<?>) target;
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException wrapped) {
            throw wrapped.getCause() != null ? wrapped.getCause() : wrapped;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

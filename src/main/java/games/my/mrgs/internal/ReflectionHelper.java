/*
 * Wraps Java reflection for loading classes by name, creating instances, calling public methods
 * and reading public static fields, with every class lookup going through ClassCache. Failures are
 * logged and turned into null or empty results. Setting the package-level throwOnError makes them
 * rethrow as RuntimeException after logging, except in isClassAvailable, which only reports
 * absence.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReflectionHelper {
    static boolean throwOnError = false;

    static class ClassCache {
        private final static Map<String, Class> classes = new Hashtable<>();

        static Class<?> loadClass(String name) throws ClassNotFoundException {
            // Only successful loads are cached, because Class.forName throws before put, so a
            // missing class is looked up again on every call. A null name makes Hashtable throw
            // NullPointerException rather than ClassNotFoundException.
            if (classes.containsKey(name)) {
                return classes.get(name);
            }

            // The one-argument forName also initialises the class, running its static initialisers
            // on first load.
            Class<?> clazz = Class.forName(name);
            classes.put(name, clazz);
            return clazz;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class ReflectiveInstance {
        /**
         * Stays null when creation failed; callers check getInstance before use.
         */
        private Object instance = null;

        ReflectiveInstance() {
        }

        private void instantiate(Class<?> clazz) throws IllegalAccessException, InstantiationException {
            // Class.newInstance needs a no-argument constructor accessible from here, unlike
            // instantiateDeclared, which opens private ones with setAccessible.
            instance = clazz.newInstance();
        }

        @SuppressWarnings("deprecation")
        private void instantiateDeclared(Class<?> clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        }

        @Nullable
        public Object getInstance() {
            return instance;
        }

        public Object invokeMethod(String methodName, Class<?>[] parameterTypes, Object... parameters) {
            // A null parameters array skips this check. Example: parameterTypes {String.class}
            // with arguments ("a", "b") throws with the message that 1 type does not match 2
            // arguments.
            if (parameters != null && parameters.length != parameterTypes.length) {
                throw new RuntimeException(String.format("Number of passed types (%d) does not match number of passed arguments (%d)", parameterTypes.length, parameters.length));
            }

            if (instance == null) {
                MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", methodName));
                return null;
            }

            try {
                // getMethod finds only public methods, including inherited ones. An exception
                // thrown by the target arrives wrapped in InvocationTargetException and is handled
                // below like a lookup failure.
                Method method = instance.getClass().getMethod(methodName, parameterTypes);
                return method.invoke(instance, parameters);
            } catch (Exception e) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", instance.getClass().getName(), methodName), e);
                if (throwOnError) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        }
    }

    public static ReflectiveInstance createInstance(String className) {
        ReflectiveInstance result = new ReflectiveInstance();
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            result.instantiateDeclared(clazz);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @NonNull
    public static ReflectiveInstance createInstanceSimple(String className) {
        ReflectiveInstance result = new ReflectiveInstance();
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            result.instantiate(clazz);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static Object getStaticField(String className, String fieldName) {
        Object result = null;
        try {
            Class<?> clazz = ClassCache.loadClass(className);
            // getField finds only public fields, including inherited ones; passing null to get
            // works only for static fields, so a non-static one fails and yields null.
            Field field = clazz.getField(fieldName);
            result = field.get(null); // null - static fields don't need instance
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get static field %s.%s via reflection", className, fieldName), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isClassAvailable (String className) {
        try {
            ClassCache.loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

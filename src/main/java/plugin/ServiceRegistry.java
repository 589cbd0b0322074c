/*
 * Finds the first provider of each service interface and keeps it in a process-wide singleton;
 * later lookups are answered from the map without scanning again.
 */
package plugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * One instance of each optional service registered under META-INF/services; get answers null for
 * a service that none provides.
 */
public class ServiceRegistry {

    public static ServiceRegistry instance;
    public final HashMap<Class<?>, Object> services = new HashMap<>();

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public synchronized <T> T get(Class<T> type) {
        // Uses containsKey rather than a null check because a missing provider is stored as null,
        // and that answer stays cached until release.
        if (!services.containsKey(type)) {
            Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
            services.put(type, found.hasNext() ? found.next() : null);
        }
        return type.cast(services.get(type));
    }

    public synchronized void release() {
        services.clear();
    }
}

/*
 * Caches one ServiceLoader per plugin interface in a process-wide singleton, so repeated lookups
 * reuse the same loader and the providers it has already created. release empties the cache, and
 * the next load scans again.
 */
package plugin;

import java.util.HashMap;
import java.util.ServiceLoader;

/**
 * Loads the plugins registered under META-INF/services, one loader per plugin type until release.
 */
public class PluginManager {

    public static PluginManager instance;
    public final HashMap<Class<?>, ServiceLoader<?>> loaders = new HashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ServiceLoader<T> load(Class<T> type) {
        ServiceLoader<T> loader = (ServiceLoader<T>) loaders.get(type);
        if (loader == null) {
            // Uses the interface's own class loader, so providers are looked up where the
            // interface itself was loaded.
            loader = ServiceLoader.load(type, type.getClassLoader());
            loaders.put(type, loader);
        }
        return loader;
    }

    public synchronized void release() {
        loaders.clear();
    }
}

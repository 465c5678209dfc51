/*
 * Serves configuration group objects read from one settings JSON object. Each class is looked up
 * by its GroupConfig annotation value, deserialised once with the shared Gson and cached, so later
 * calls return the same instance. Local and global configs take the same path.
 */
package nl.raldarel.bics2.comm.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;

/**
 * The configuration groups from the JSON settings file: one object per {@link GroupConfig} name, read into its class;
 * a class without an object gets its defaults.
 */
final class JsonConfigService implements IConfigDataService {

    private final JsonObject settings;

    private final Map<Class<?>, Object> groups = new ConcurrentHashMap<>();

    JsonConfigService(final JsonObject settings) {
        this.settings = settings;
    }

    @Override
    public <T extends ILocalConfig> T getLocalConfig(final Class<T> configClass) {
        return get(configClass);
    }

    @Override
    public <T extends IGlobalConfig> T getGlobalConfig(final Class<T> configClass) {
        return get(configClass);
    }

    private <T> T get(final Class<T> configClass) {
        // computeIfAbsent keeps one instance per class even when first calls run concurrently. A
        // class without @GroupConfig fails here with a NullPointerException.
        return configClass.cast(groups.computeIfAbsent(configClass, c -> {
            JsonElement group = settings.get(c.getAnnotation(GroupConfig.class).value());
            // A missing group is read from an empty object, which leaves the class's field
            // defaults. For example, HostConfig without a host object keeps its default data
            // folder.
            return JsonFiles.GSON.fromJson(group == null ? new JsonObject() : group, c);
        }));
    }
}

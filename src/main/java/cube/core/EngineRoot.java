/*
 * Builds and runs the engine's services by reflection. Classes named in LOADERS are initialized,
 * then each registry entry is constructed with the Context and started. The instances are kept by
 * interface class for getService.
 */
package cube.core;

import android.content.Context;

import cube.service.CubeEngine;

import java.util.LinkedHashMap;
import java.util.Map;

public class EngineRoot extends CubeEngine {
    private static final String[] LOADERS = {"cube.impl.instruction.InstructionLoader"};

    private final Map<Class<?>, Class<? extends CubeService>> registry = new LinkedHashMap<>();
    private final Map<Class<?>, CubeService> services = new LinkedHashMap<>();

    public void register(Class<?> service, Class<? extends CubeService> impl) {
        registry.put(service, impl);
    }

    @Override
    public void startup(Context context) {
        try {
            for (String loader : LOADERS) {
                // Initializing a class runs its static initializer first, so whatever it registers
                // is started below in this same call.
                Class.forName(loader);
            }
            for (Map.Entry<Class<?>, Class<? extends CubeService>> entry : registry.entrySet()) {
                // Each implementation needs a public constructor taking a Context; every
                // reflective failure becomes an IllegalStateException.
                CubeService service = entry.getValue().getConstructor(Context.class).newInstance(context);
                services.put(entry.getKey(), service);
                service.startListening();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T> T getService(Class<T> service) {
        // Returns null for an unregistered class or before startup; stopped services stay in the
        // map and are still returned.
        return service.cast(services.get(service));
    }

    @Override
    public void shutdown() {
        for (CubeService service : services.values()) {
            service.stopListening();
        }
    }
}

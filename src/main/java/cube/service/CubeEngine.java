/*
 * Process-wide engine handle, created eagerly as an EngineRoot; callers run startup, then
 * getService, and shutdown at the end.
 */
package cube.service;

import android.content.Context;

import cube.core.EngineRoot;

public abstract class CubeEngine {
    private static final CubeEngine instance = new EngineRoot();

    public static CubeEngine getInstance() {
        return instance;
    }

    public abstract void startup(Context context);

    public abstract <T> T getService(Class<T> service);

    public abstract void shutdown();
}

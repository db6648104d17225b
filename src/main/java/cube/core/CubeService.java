/*
 * Lifecycle of each engine-made service: EngineRoot starts it at startup and stops it at shutdown.
 */
package cube.core;

import cube.impl.license.CubeLicense;

public interface CubeService {
    void setLicense(CubeLicense license);

    void startListening();

    void stopListening();
}

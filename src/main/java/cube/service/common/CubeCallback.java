/*
 * Result callback: onSucceed receives the value, and onFailed receives a CubeError instead.
 */
package cube.service.common;

import cube.service.common.model.CubeError;

public interface CubeCallback<T> {
    void onSucceed(T result);

    void onFailed(CubeError error);
}

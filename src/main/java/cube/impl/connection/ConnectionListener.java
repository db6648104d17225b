/*
 * Declares the callbacks through which ConnectionService hands a service the traffic for its
 * serviceId; the ConnectionService here calls only handleMessage, passing action, state and data.
 */
package cube.impl.connection;

import genie.api.TalkError;

import java.util.List;

import org.json.JSONObject;

public interface ConnectionListener {
    void onSendCompleted(String serviceId, String type, JSONObject state, JSONObject data);

    void onReceiveEvent(String serviceId, String type, JSONObject state, JSONObject data);

    void onCubesOffline(List<String> offlineCubeList);

    void onError(String serviceId, TalkError error);

    void handleMessage(String serviceId, String action, JSONObject state, JSONObject data);
}

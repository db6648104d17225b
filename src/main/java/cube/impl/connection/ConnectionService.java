/*
 * Shares one TalkClient among services keyed by serviceId. Each service adds a listener and sends
 * through send. Every incoming message goes to the listener under its serviceId and is dropped
 * when none is registered.
 */
package cube.impl.connection;

import genie.api.TalkClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectionService {
    private static final ConnectionService instance = new ConnectionService();

    private final Map<String, ConnectionListener> listeners = new HashMap<>();
    private TalkClient talk;

    public static ConnectionService getInstance() {
        return instance;
    }

    public void addConnectionListener(String serviceId, ConnectionListener listener) {
        // The first listener opens the connection, which signs this client in.
        if (listeners.isEmpty()) {
            // Built only while no listener is registered, so adding one after all were removed
            // replaces the client.
            talk = new TalkClient(this::receive);
        }
        // Adding under an existing id replaces that id's listener.
        listeners.put(serviceId, listener);
    }

    public void removeConnectionListener(String serviceId, ConnectionListener listener) {
        // Removes only while the id still maps to this same listener, so a newer listener under
        // that id stays.
        listeners.remove(serviceId, listener);
    }

    /**
     * Needs an earlier addConnectionListener, since talk stays null until then.
     */
    public void send(String serviceId, String action, JSONObject data) {
        talk.send(serviceId, action, data);
    }

    private void receive(String serviceId, String action, JSONObject state, JSONObject data) {
        ConnectionListener listener = listeners.get(serviceId);
        if (listener != null) {
            listener.handleMessage(serviceId, action, state, data);
        }
    }
}

/*
 * Stand-in for the genie talk client and the cube server behind it, which can't be had here. It
 * answers in this process, on the sender's thread, computing each answer from what it gets. It
 * signs this client in as one cube, from the system properties cube.id and cube.name, and that
 * cube stands for every target.
 */
package genie.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkClient {
    public interface Receiver {
        void receive(String serviceId, String action, JSONObject state, JSONObject data);
    }

    private final Receiver receiver;
    private JSONObject last;

    public TalkClient(Receiver receiver) {
        this.receiver = receiver;
    }

    public void send(String serviceId, String action, JSONObject payload) {
        try {
            JSONObject user = new JSONObject().put("cubeId", System.getProperty("cube.id", "cube-1"))
                    .put("displayName", System.getProperty("cube.name", "Cube One"));
            switch (action) {
                case "go":
                    JSONArray targets = payload.has("deviceIds") ? new JSONArray(payload.getString("deviceIds"))
                            : payload.optJSONArray(payload.has("cubeIds") ? "cubeIds" : "groupIds");
                    if (targets == null || targets.length() == 0) {
                        answer(serviceId, "go-ack", 400, "no target", new JSONObject());
                        return;
                    }
                    last = new JSONObject().put("user", user).put("instruction", payload.getJSONObject("instruction"));
                    answer(serviceId, "go-ack", 200, "OK", new JSONObject());
                    answer(serviceId, "go-notify", 200, "OK", last);
                    break;
                case "feedback":
                    JSONObject feedback = payload.getJSONObject("feedback");
                    user.put("devices", feedback.getJSONArray("devices"));
                    answer(serviceId, "feedback-ack", 200, "OK", new JSONObject());
                    answer(serviceId, "feedback-notify", feedback.getInt("code"), "feedback", new JSONObject().put("user", user));
                    break;
                case "last":
                    if (last == null) {
                        answer(serviceId, "last-ack", 404, "no instruction yet", new JSONObject());
                    } else {
                        answer(serviceId, "last-ack", 200, "OK", last);
                    }
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void answer(String serviceId, String action, int code, String desc, JSONObject data) throws JSONException {
        receiver.receive(serviceId, action, new JSONObject().put("code", code).put("desc", desc), data);
    }
}

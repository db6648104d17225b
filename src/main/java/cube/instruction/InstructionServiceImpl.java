/*
 * Sends instruction, feedback and last-instruction requests through the shared ConnectionService
 * under the "InstructionService" id. It turns the replies that reach handleMessage into calls on
 * registered InstructionListeners or on the pending last-instruction callback. Each go or feedback
 * request is a JSONObject stamped with the current time as its reference. Replies are told apart
 * by action name: go and feedback acknowledgements only report failures, while go and feedback
 * notifications carry data that is mapped with GsonUtil and passed on. startListening registers
 * this object with ConnectionService, and stopListening both unregisters it and drops every
 * listener.
 */
package cube.instruction;

import android.content.Context;

import cube.core.CubeService;
import cube.data.model.common.ResponseState;
import cube.data.model.reponse.InstructionData;
import cube.data.model.reponse.InstructionRequestedResultData;
import cube.impl.connection.ConnectionListener;
import cube.impl.connection.ConnectionService;
import cube.impl.license.CubeLicense;
import cube.service.common.CubeCallback;
import cube.service.common.model.CubeError;
import cube.service.instruction.InstructionListener;
import cube.service.instruction.InstructionService;
import cube.service.instruction.model.Instruction;
import cube.service.instruction.model.InstructionFeedback;
import cube.service.instruction.model.InstructionRequestedResult;
import cube.service.user.model.User;
import cube.utils.GsonUtil;
import cube.utils.UIHandler;
import cube.utils.log.LogUtil;

import genie.api.TalkError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructionServiceImpl implements CubeService, ConnectionListener, InstructionService {

    private final static String TAG = "fldyinstruction";

    /**
     * Listeners in the order they were added; addListener keeps out nulls and duplicates, and
     * stopListening empties the list.
     */
    private List<InstructionListener> listeners = new ArrayList<>();

    /**
     * Only one last-instruction callback is kept: a second requestLastInstruction replaces the
     * first before its reply arrives, and the field is not reset after a reply.
     */
    private CubeCallback<Instruction> lastCallback;

    public InstructionServiceImpl(Context context) {
        LogUtil.i(TAG, "InstructionService:new");
    }
    @Override
    public void setLicense(CubeLicense license) {

    }

    @Override
    public void startListening() {
        // Uses the same "InstructionService" id that every send below uses.
        ConnectionService.getInstance().addConnectionListener("InstructionService", this);

    }

    @Override
    public void stopListening() {
        // Listeners are dropped as well, so callers must add them again after a later
        // startListening.
        listeners.clear();
        ConnectionService.getInstance().removeConnectionListener("InstructionService", this);
    }

    @Override
    public void addListener(InstructionListener listener) {
        if(null!=listener&&!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(InstructionListener listener) {
        if(null!=listener){
            listeners.remove(listener);
        }
    }

    @Override
    public void sendInstructionToCubes(List<String> cubeIds,Instruction instruction) {
        JSONObject payload = new JSONObject();
        try {
            JSONArray ja_cubes = new JSONArray(cubeIds);
            payload.put("instruction", GsonUtil.toJSONObject(instruction));
            payload.put("cubeIds", ja_cubes);
            // The reference is the send time in milliseconds, taken fresh on each call.
            payload.put("reference", System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSONException is only logged; the payload is still sent with whatever fields were
            // put before the failure.
            LogUtil.e(TAG, e.getMessage());
        }
        ConnectionService.getInstance().send("InstructionService", InstructionActions.GO, payload);
    }

    @Override
    public void sendInstructionToGroups(List<String> groupIds, Instruction instruction) {
        JSONObject payload = new JSONObject();
        try {
            JSONArray ja_groups = new JSONArray(groupIds);
            payload.put("instruction", GsonUtil.toJSONObject(instruction));
            payload.put("groupIds", ja_groups);
            payload.put("reference", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        ConnectionService.getInstance().send("InstructionService", InstructionActions.GO, payload);
    }

    @Override
    public void sendInstructionToDevices(List<String> deviceIds, Instruction instruction) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("instruction", GsonUtil.toJSONObject(instruction));
            // deviceIds is put as the value GsonUtil.toJson returns, not as a JSONArray like the
            // cube and group ids.
            payload.put("deviceIds", GsonUtil.toJson(deviceIds));
            payload.put("reference", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        ConnectionService.getInstance().send("InstructionService", InstructionActions.GO, payload);
    }

    @Override
    public void sendFeedback(InstructionFeedback instructionFeedback){
        JSONObject payload = new JSONObject();
        try {
            payload.put("feedback", GsonUtil.toJSONObject(instructionFeedback));
            payload.put("reference", System.currentTimeMillis());
        } catch (JSONException e) {
            // Failures here are printed rather than logged through LogUtil, and the payload is
            // still sent.
            e.printStackTrace();
        }

        ConnectionService.getInstance().send("InstructionService", InstructionActions.FEEDBACK, payload);
    }

    @Override
    public void requestLastInstruction(final CubeCallback<Instruction> callback) {
      // Stored before sending so that the LAST_ACK for this request finds it.
      lastCallback = callback;
        // The last request carries an empty payload.
        JSONObject payload = new JSONObject();
        ConnectionService.getInstance().send("InstructionService", InstructionActions.LAST, payload);
    }


    /**
     * Send completions, events, offline cubes and connection errors are not acted on by this
     * service.
     */
    @Override
    public void onSendCompleted(String serviceId, String type, JSONObject state, JSONObject data) {
    }

    @Override
    public void onReceiveEvent(String serviceId, String type, JSONObject state, JSONObject data) {

    }

    @Override
    public void onCubesOffline(List<String> offlineCubeList) {

    }

    @Override
    public void onError(String serviceId, TalkError error) {

    }


    @Override
    public void handleMessage(String serviceId,String action,JSONObject state,JSONObject data) {
        // Only these five reply actions are handled and any other action is ignored; a null action
        // throws NullPointerException from the String switch.
        switch(action){
            case InstructionActions.GO_ACK:
                processGoAck(state,data);
                 break;
            case InstructionActions.GO_NOTIFY:
                processGoNotify(state,data);
                 break;
            case InstructionActions.FEEDBACK_ACK:
                processFeedbackAck(state,data);
                break;
            case InstructionActions.FEEDBACK_NOTIFY:
                processFeedbackNotify(state,data);
                break;
            case InstructionActions.LAST_ACK:
                processLastAck(state,data);
                 break;
        }
    }


    private void processLastAck(JSONObject state, JSONObject data) {
        // Without a pending callback the reply is dropped.
        if(null==lastCallback){
            return;
        }
        ResponseState responseState = parseResponseState(state);
        LogUtil.i(TAG, "processLastAck:code" + responseState);
        // When data is null, no callback method is called at all.
        if (data != null) {
            LogUtil.i(TAG, "processLastAck:" + data.toString());
            InstructionData instructionData = GsonUtil.toBean(data, InstructionData.class);
            // Code 200 counts as success even if data could not be mapped, in which case the
            // callback receives null.
            if (responseState != null && responseState.code == 200) {
                if(null!=instructionData){
                    lastCallback.onSucceed(instructionData.instruction);
                }else{
                    lastCallback.onSucceed(null);
                }

            } else if (responseState != null) {
                lastCallback.onFailed(new CubeError(responseState.code, responseState.desc));
            } else {
                // parseResponseState builds a new ResponseState for a null state, so this -1
                // branch is reached only when mapping a present state yields null.
                lastCallback.onFailed(new CubeError(-1, null));
            }

        }
    }

    private void processFeedbackAck(JSONObject state, JSONObject data) {
        // The ack only matters when it reports a non-200 code; a successful ack produces no
        // listener call.
        notifyFailed(state);
        LogUtil.i(TAG, "processFeedbackAck:code" + state);
    }

    private void processFeedbackNotify(JSONObject state, JSONObject data) {
        if (data != null) {
            InstructionRequestedResultData notifyData = GsonUtil.toBean(data, InstructionRequestedResultData.class);
            if(null==notifyData){
                return;
            }
            ResponseState responseState = parseResponseState(state);
            User user = new User();
            user.displayName = notifyData.getUser().getDisplayName();
            user.cubeId = notifyData.getUser().cubeId;
            InstructionRequestedResult result = new InstructionRequestedResult();
            // Exactly one device list is filled: state code 200 with devices [d1, d2] gives
            // succeedDevices [d1, d2] and leaves failedDevices unset, while any other code, or no
            // parsable state, gives the reverse.
            if(null!=responseState&&responseState.code==200){
                result.succeedDevices = new ArrayList<>();
                result.succeedDevices.addAll(notifyData.getUser().getDevices());
            }
            if(null==responseState||responseState.code!=200){
                result.failedDevices = new ArrayList<>();
                result.failedDevices.addAll(notifyData.getUser().getDevices());
            }
            // Listeners run on the thread that delivered the message, unlike failures, which
            // notifyFailed posts through UIHandler.
            if(!listeners.isEmpty())
            {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onInstructionResponded(user,result);
                }
            }
            LogUtil.i(TAG, "processGoNotify:" + data.toString());
        }
    }

    private void processGoAck(JSONObject state, JSONObject data) {
        notifyFailed(state);
        LogUtil.i(TAG, "processGoAck:code" + state);
    }

    private void processGoNotify(JSONObject state, JSONObject data) {
        if (data != null) {
            InstructionData instructionData = GsonUtil.toBean(data, InstructionData.class);
            if(!listeners.isEmpty()){
                // Data that maps to null is still logged but is not passed to listeners.
                if(null!=instructionData){
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onInstructionRequested(instructionData.user,instructionData.instruction);
                    }
                }
            }

            LogUtil.i(TAG, "processGoNotify:" + data.toString());
        }
    }

    /**
     * Returns an empty ResponseState for a null state, so callers see null only when mapping a
     * present state fails.
     */
    private ResponseState parseResponseState(JSONObject state){
        if (state != null) {
            return GsonUtil.toBean(state, ResponseState.class);
        }
        return new ResponseState();
    }

    private void notifyFailed(JSONObject state ){
        ResponseState responseState = parseResponseState(state);
        // Any code other than 200 counts as a failure.
        if(null==responseState||responseState.code!=200){
            // A state that can't be mapped reports code -1, as in processLastAck.
            CubeError error = null==responseState ? new CubeError(-1, null) : new CubeError(responseState.code, responseState.desc);
            if(!listeners.isEmpty())
            {
                // The listener list is read when the Runnable runs, not when it is posted, so
                // listeners added or removed in between change who is told.
                UIHandler.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i <listeners.size() ; i++) {
                            listeners.get(i).onInstructionFailed(error);
                        }
                    }
                });

            }
        }
    }
}

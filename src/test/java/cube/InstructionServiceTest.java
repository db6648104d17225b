/*
 * Checks the instruction service through what it reports back. A Recorder turns every listener and
 * callback call into a string in heard, and each test compares heard with an expected list. Every
 * test starts the engine and adds the recorder before running, and shuts the engine down after.
 * The cube-1 and Cube One in the expected strings are TalkClient's defaults when the system
 * properties cube.id and cube.name are unset.
 */
package cube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cube.impl.connection.ConnectionListener;
import cube.service.CubeEngine;
import cube.service.common.CubeCallback;
import cube.service.common.model.CubeError;
import cube.service.instruction.InstructionListener;
import cube.service.instruction.InstructionService;
import cube.service.instruction.model.Instruction;
import cube.service.instruction.model.InstructionFeedback;
import cube.service.instruction.model.InstructionRequestedResult;
import cube.service.user.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstructionServiceTest {
    private static final String ID = "InstructionService";
    private final List<String> heard = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private InstructionService service;

    @Before
    public void start() {
        CubeEngine.getInstance().startup(RuntimeEnvironment.getApplication());
        service = CubeEngine.getInstance().getService(InstructionService.class);
        service.addListener(recorder);
    }

    @After
    public void stop() {
        CubeEngine.getInstance().shutdown();
    }

    @Test
    public void instructionsComeBackAsRequestedAndAnEmptyTargetListFailsOnTheUiThread() {
        service.sendInstructionToCubes(List.of("c"), instruction("1"));
        service.sendInstructionToGroups(List.of("g"), instruction("2"));
        service.sendInstructionToDevices(List.of("d"), instruction("3"));
        // An empty target list gets a 400 go-ack whose failure is posted to the main looper, so it
        // is missing from heard until the idle below.
        service.sendInstructionToCubes(List.of(), instruction("4"));
        List<String> requested = List.of("requested 1 by cube-1 Cube One", "requested 2 by cube-1 Cube One", "requested 3 by cube-1 Cube One");
        assertEquals(requested, heard);
        // Runs the posted failure, which lands after the three requests.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed 400", heard.get(3));
    }

    @Test
    public void feedbackRespondsWithItsDevicesAsSucceededOnlyFor200() {
        InstructionFeedback feedback = new InstructionFeedback();
        feedback.devices = List.of("d1");
        feedback.code = 200;
        service.sendFeedback(feedback);
        // The same object is sent again with code 500. TalkClient uses feedback.code as the
        // feedback-notify state code, so d1 moves to failedDevices.
        feedback.code = 500;
        service.sendFeedback(feedback);
        assertEquals(List.of("responded Cube One [d1] null", "responded Cube One null [d1]"), heard);
    }

    @Test
    public void lastInstructionFailsBeforeAnyThenSucceedsWithIt() {
        // No instruction has been sent yet, so TalkClient's last is null and it answers 404.
        service.requestLastInstruction(recorder);
        service.sendInstructionToCubes(List.of("c"), instruction("1"));
        service.requestLastInstruction(recorder);
        assertEquals(List.of("last failed 404", "requested 1 by cube-1 Cube One", "last 1"), heard);
    }

    @Test
    public void nullRepeatedRemovedListenersAndShutdownAreHeardByNoOne() throws Exception {
        Recorder removed = new Recorder();
        // The null, the repeated recorder and the removed Recorder must add nothing, so one send
        // yields exactly one requested line.
        service.addListener(null);
        service.addListener(recorder);
        service.addListener(removed);
        service.removeListener(removed);
        service.sendInstructionToCubes(List.of("c"), instruction("1"));
        // After shutdown, nothing may reach any listener: not a message handed straight to
        // handleMessage, and not a new send, even to a listener added again.
        CubeEngine.getInstance().shutdown();
        ((ConnectionListener) service).handleMessage(ID, "go-notify", state(200), new JSONObject("{user:{cubeId:x},instruction:{id:2}}"));
        service.addListener(recorder);
        service.sendInstructionToCubes(List.of("c"), instruction("3"));
        assertEquals(List.of("requested 1 by cube-1 Cube One"), heard);
    }

    @Test
    public void handleMessageIgnoresUnknownActionsAndLastAcksWithoutDataOrRequestAndFailsUnmappableStates() throws Exception {
        // The cast needs the InstructionService implementation to also implement
        // ConnectionListener; otherwise it throws ClassCastException.
        ConnectionListener handler = (ConnectionListener) service;
        // An action the service does not handle, here go, is expected to add nothing.
        handler.handleMessage(ID, "go", state(500), new JSONObject());
        // A last-ack with no request pending adds nothing.
        handler.handleMessage(ID, "last-ack", state(200), new JSONObject("{instruction:{id:1}}"));
        // TalkClient answers on this thread with 404, heard as last failed 404.
        service.requestLastInstruction(recorder);
        // A last-ack with null data adds nothing.
        handler.handleMessage(ID, "last-ack", state(200), null);
        // A state whose code is not a number fails the callback with -1.
        handler.handleMessage(ID, "last-ack", new JSONObject("{code:x}"), new JSONObject());
        // A user given as a string can't map to a user object, so nothing is heard.
        handler.handleMessage(ID, "feedback-notify", state(200), new JSONObject("{user:x}"));
        // An unmappable state code counts as not 200, so device d lands in failedDevices.
        handler.handleMessage(ID, "feedback-notify", new JSONObject("{code:x}"), new JSONObject("{user:{displayName:A,devices:[d]}}"));
        // This go-ack failure is posted to the main looper, so it is heard last, after the idle.
        handler.handleMessage(ID, "go-ack", new JSONObject("{code:x}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("last failed 404", "last failed -1", "responded A null [d]", "failed -1"), heard);
    }

    private static JSONObject state(int code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static Instruction instruction(String id) {
        Instruction instruction = new Instruction();
        instruction.id = id;
        return instruction;
    }

    /**
     * One object is both listener and callback, so every path records into the same heard list in
     * call order.
     */
    private class Recorder implements InstructionListener, CubeCallback<Instruction> {
        public void onInstructionRequested(User user, Instruction instruction) {
            heard.add("requested " + instruction.id + " by " + user.cubeId + " " + user.displayName);
        }

        public void onInstructionResponded(User user, InstructionRequestedResult result) {
            heard.add("responded " + user.displayName + " " + result.succeedDevices + " " + result.failedDevices);
        }

        public void onInstructionFailed(CubeError error) {
            heard.add("failed " + error.code);
        }

        public void onSucceed(Instruction instruction) {
            heard.add("last " + instruction.id);
        }

        public void onFailed(CubeError error) {
            heard.add("last failed " + error.code);
        }
    }
}

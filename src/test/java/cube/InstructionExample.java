/*
 * Drives the instruction service end to end and prints what its listener and callback hear. It
 * starts the engine, adds a listener, and sends to two cubes, a group, a device and an empty list.
 * It then idles the main looper for the posted failure, sends feedback, asks for the last
 * instruction and shuts down.
 */
package cube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cube.service.CubeEngine;
import cube.service.common.CubeCallback;
import cube.service.common.model.CubeError;
import cube.service.instruction.InstructionListener;
import cube.service.instruction.InstructionService;
import cube.service.instruction.model.Instruction;
import cube.service.instruction.model.InstructionFeedback;
import cube.service.instruction.model.InstructionRequestedResult;
import cube.service.user.model.User;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What an app does with the instruction service: run it with mvn -B test -Dtest=InstructionExample */
@RunWith(RobolectricTestRunner.class)
public class InstructionExample {
    @Test
    public void run() {
        // Startup must come first, since getService returns null before it.
        CubeEngine.getInstance().startup(RuntimeEnvironment.getApplication());
        InstructionService service = CubeEngine.getInstance().getService(InstructionService.class);
        service.addListener(new InstructionListener() {
            public void onInstructionRequested(User user, Instruction instruction) {
                System.out.println("requested: " + instruction.id + " '" + instruction.content + "' by " + user.displayName + " (" + user.cubeId + ")");
            }

            public void onInstructionResponded(User user, InstructionRequestedResult result) {
                System.out.println("responded by " + user.displayName + ": succeeded " + result.succeedDevices + ", failed " + result.failedDevices);
            }

            public void onInstructionFailed(CubeError error) {
                System.out.println("failed: " + error.code + " " + error.desc + (Looper.getMainLooper().isCurrentThread() ? " (on the UI thread)" : ""));
            }
        });
        // InstructionServiceTest expects one requested call per send to a non-empty list, from the
        // one signed-in cube. With cube.id and cube.name unset, this prints requested: 1 'lights
        // on' by Cube One (cube-1).
        service.sendInstructionToCubes(Arrays.asList("cube-2", "cube-3"), instruction("1", "lights on"));
        service.sendInstructionToGroups(Collections.singletonList("group-1"), instruction("2", "play music"));
        service.sendInstructionToDevices(Collections.singletonList("device-1"), instruction("3", "take photo"));
        // TalkClient answers an empty list with a 400 go-ack and returns before storing last, so
        // instruction 4 fails and never becomes the last instruction.
        service.sendInstructionToCubes(Collections.emptyList(), instruction("4", "to nobody"));
        shadowOf(Looper.getMainLooper()).idle(); // failures come on the UI thread
        InstructionFeedback feedback = new InstructionFeedback();
        feedback.instructionId = "3";
        feedback.code = 200;
        feedback.devices = Arrays.asList("device-1");
        // Code 200 puts device-1 in succeedDevices and leaves failedDevices null, printing
        // responded by Cube One: succeeded [device-1], failed null.
        service.sendFeedback(feedback);
        // Instruction 3 is the latest one sent to a target, so this prints last instruction: 3
        // 'take photo'.
        service.requestLastInstruction(new CubeCallback<Instruction>() {
            public void onSucceed(Instruction last) {
                System.out.println("last instruction: " + last.id + " '" + last.content + "'");
            }

            public void onFailed(CubeError error) {
                System.out.println("no last instruction: " + error.code + " " + error.desc);
            }
        });
        // Calls stopListening on every started service.
        CubeEngine.getInstance().shutdown();
    }

    private static Instruction instruction(String id, String content) {
        Instruction instruction = new Instruction();
        instruction.id = id;
        instruction.content = content;
        return instruction;
    }
}

/*
 * Sends instructions to cubes, groups or devices, reports feedback and fetches the last
 * instruction. Every method returns void; outcomes arrive through the added InstructionListeners,
 * or through the given CubeCallback for requestLastInstruction.
 */
package cube.service.instruction;

import cube.service.common.CubeCallback;
import cube.service.instruction.model.Instruction;
import cube.service.instruction.model.InstructionFeedback;

import java.util.List;

public interface InstructionService {
    void addListener(InstructionListener listener);

    void removeListener(InstructionListener listener);

    void sendInstructionToCubes(List<String> cubeIds, Instruction instruction);

    void sendInstructionToGroups(List<String> groupIds, Instruction instruction);

    void sendInstructionToDevices(List<String> deviceIds, Instruction instruction);

    void sendFeedback(InstructionFeedback instructionFeedback);

    void requestLastInstruction(CubeCallback<Instruction> callback);
}

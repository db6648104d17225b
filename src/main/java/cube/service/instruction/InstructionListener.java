/*
 * Callbacks for instruction traffic: an instruction a user requested, a user's device results
 * after feedback, or a failed send, which the tests expect on the main looper.
 */
package cube.service.instruction;

import cube.service.common.model.CubeError;
import cube.service.instruction.model.Instruction;
import cube.service.instruction.model.InstructionRequestedResult;
import cube.service.user.model.User;

public interface InstructionListener {
    void onInstructionRequested(User user, Instruction instruction);

    void onInstructionResponded(User user, InstructionRequestedResult result);

    void onInstructionFailed(CubeError error);
}

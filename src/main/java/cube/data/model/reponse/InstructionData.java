/*
 * Pairs an instruction with the user who sent it, the shape of go-notify data.
 */
package cube.data.model.reponse;

import cube.service.instruction.model.Instruction;
import cube.service.user.model.User;

public class InstructionData {
    public Instruction instruction;
    public User user;
}

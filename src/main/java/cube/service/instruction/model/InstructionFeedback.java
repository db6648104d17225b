/*
 * Feedback on an instruction: its id, a status code and the devices concerned.
 */
package cube.service.instruction.model;

import java.util.List;

public class InstructionFeedback {
    public String instructionId;
    public int code;
    public List<String> devices;
}

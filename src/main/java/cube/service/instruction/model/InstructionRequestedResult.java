/*
 * Device outcome of feedback; the tests expect one list filled and the other null.
 */
package cube.service.instruction.model;

import java.util.List;

public class InstructionRequestedResult {
    public List<String> succeedDevices;
    public List<String> failedDevices;
}

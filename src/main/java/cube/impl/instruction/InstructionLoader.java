/*
 * Registers InstructionServiceImpl as the engine's InstructionService implementation once, when
 * this class is first loaded.
 */
package cube.impl.instruction;

import cube.core.EngineRoot;
import cube.instruction.InstructionServiceImpl;
import cube.service.CubeEngine;
import cube.service.instruction.InstructionService;

public class InstructionLoader {
    static {
        ((EngineRoot) CubeEngine.getInstance()).register(InstructionService.class, InstructionServiceImpl.class);
    }
}

/*
 * An instruction identified by id, with text content; the tests leave content null.
 */
package cube.service.instruction.model;

public class Instruction {
    public String id;
    public String content;
}

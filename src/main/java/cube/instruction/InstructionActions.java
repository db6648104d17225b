/*
 * Holds the action names sent by the instruction service (go, feedback and last) and the
 * acknowledgement and notify replies it handles.
 */
package cube.instruction;

import cube.impl.connection.Service;

public class InstructionActions extends Service {
    static final String GO = "go";
    static final String GO_ACK = "go-ack";
    static final String GO_NOTIFY = "go-notify";
    static final String FEEDBACK  = "feedback";
    static final String FEEDBACK_ACK  = "feedback-ack";
    static final String FEEDBACK_NOTIFY  = "feedback-notify";
    static final String LAST  = "last";
    static final String LAST_ACK  = "last-ack";
}

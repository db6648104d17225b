/*
 * Has the shape of feedback-notify data: a user object holding cubeId, displayName and devices,
 * the last two private with getters.
 */
package cube.data.model.reponse;

import java.util.List;

public class InstructionRequestedResultData {
    private UserDevices user;

    public UserDevices getUser() {
        return user;
    }

    public static class UserDevices {
        public String cubeId;
        private String displayName;
        private List<String> devices;

        public String getDisplayName() {
            return displayName;
        }

        public List<String> getDevices() {
            return devices;
        }
    }
}

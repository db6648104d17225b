/*
 * A cube's identity as carried in messages: its cubeId and displayName.
 */
package cube.service.user.model;

public class User {
    public String cubeId;
    public String displayName;
}

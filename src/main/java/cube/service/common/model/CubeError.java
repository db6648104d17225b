/*
 * Error handed to failure callbacks: a numeric code and its text.
 */
package cube.service.common.model;

public class CubeError {
    public int code;
    public String desc;

    public CubeError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}

/*
 * Holds a code and a description, shaped like the state object of each TalkClient answer.
 */
package cube.data.model.common;

public class ResponseState {
    public int code;
    public String desc;
}

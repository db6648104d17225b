/*
 * Stand-in for the genie talk library's error type, which can't be had here. Nothing in this
 * project reads it; it only lets ConnectionListener.onError compile.
 */
package genie.api;

public class TalkError {
}

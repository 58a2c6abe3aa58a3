/*
 * Stand-in for the drone SDK's error: a code and a description. The stand-ins make theirs with of().
 */
package dji.v5.common.error;

public interface IDJIError {
    String errorCode();

    String description();

    static IDJIError of(String code, String description) {
        return new IDJIError() {
            @Override public String errorCode() { return code; }
            @Override public String description() { return description; }
            @Override public String toString() { return code + ": " + description; }
        };
    }
}

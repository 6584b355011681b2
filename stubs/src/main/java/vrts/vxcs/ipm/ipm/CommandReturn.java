/*
 * Stand-in for the node command server's command result: the exit value and the output.
 */
package vrts.vxcs.ipm.ipm;

public class CommandReturn {
    private final int returnValue;
    private final String returnBuffer;

    public CommandReturn(int returnValue, String returnBuffer) {
        this.returnValue = returnValue;
        this.returnBuffer = returnBuffer;
    }

    public int getReturnValue() {
        return returnValue;
    }

    public String getReturnBuffer() {
        return returnBuffer;
    }
}

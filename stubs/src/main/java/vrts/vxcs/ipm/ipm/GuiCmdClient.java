/*
 * Stand-in for the node command server's client. Every cluster system is this machine, so a
 * command runs here through /bin/sh -c, with stderr merged into stdout; the system, port and
 * credentials are accepted and ignored, and sendCommand always waits for the command to end.
 */
package vrts.vxcs.ipm.ipm;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

public class GuiCmdClient {
    public GuiCmdClient(String system) throws ConnectException, IOException {
    }

    public GuiCmdClient(String system, int port, Object credentials) throws ConnectException, IOException {
    }

    /**
     * env: null inherits this process's environment; otherwise "NAME=value" strings that make up
     * the command's whole environment. Returns null when the command cannot be run.
     */
    public CommandReturn sendCommand(String command, String[] env, boolean wait) {
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true);
        if (env != null) {
            Map<String, String> vars = pb.environment();
            vars.clear();
            for (String entry : env) {
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    vars.put(entry.substring(0, eq), entry.substring(eq + 1));
                }
            }
        }
        try {
            Process p = pb.start();
            p.getOutputStream().close();
            String output = new String(p.getInputStream().readAllBytes());
            return new CommandReturn(p.waitFor(), output);
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void cleanup() {
    }
}

/*
 * Appends each message with the current date to one log file in the temp folder, opening the file
 * per call under a class-wide lock; if the file can't be written, the message goes to standard
 * error instead.
 */
package vrts.vxcs.wizards.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The wizard's log, a file in the temp folder.
 */
public class LogWriter {

	private static final File LOG = new File(System.getProperty("java.io.tmpdir"), "oraclewizard.log");

	public static synchronized void writeLogMsg(String msg) {
		try (FileWriter out = new FileWriter(LOG, true)) {
			out.write(new Date() + " " + msg + "\n");
		}
		catch (IOException e) {
			System.err.println(msg);
		}
	}
}

package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;

import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * Runs the wizard as its start builds it, on node files under NODE_ROOT (set by the build) and a
 * copy of the seed cluster file, and answers the message boxes it shows.
 */
public abstract class WizardTestSupport {

	protected static final String ROOT = System.getenv("NODE_ROOT");
	protected static final String HOME = ROOT + "/export/oracle/10g";

	protected Wizard m_wizard;
	protected File m_clusterFile;

	@After
	public void closeWizard() throws Exception {
		for (Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
	}

	/** Writes a node file under NODE_ROOT and gives its absolute path. */
	protected static String write(String path, String text) throws Exception {
		File file = new File(ROOT + path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	/** A directory under NODE_ROOT that exists, as a mount point must. */
	protected static String dir(String path) {
		new File(ROOT + path).mkdirs();
		return ROOT + path;
	}

	/** The cluster: the seed file followed by these commands. */
	protected void cluster(String... commands) throws Exception {
		m_clusterFile = File.createTempFile("cluster", ".conf");
		Files.copy(new File("stubs/cluster.conf").toPath(), m_clusterFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(m_clusterFile.toPath(), String.join("\n", commands) + "\n",
				java.nio.file.StandardOpenOption.APPEND);
		System.setProperty("cluster.conf", m_clusterFile.getPath());
	}

	/** The name the wizard gives a new Mount resource of that mount point. */
	protected static String mount(String mp) {
		return ("Mount" + mp.replace('/', '-')).replaceAll("[^A-Za-z0-9_-]", "_");
	}

	protected String clusterFile() throws Exception {
		return Files.readString(m_clusterFile.toPath());
	}

	/** Starts the wizard and waits until the selection page has discovered. */
	protected Wizard start(String... args) throws Exception {
		Task t = later(() -> {
			m_wizard = OracleWizard.createWizard(args);
			if (m_wizard != null)
				m_wizard.setVisible(true);
		});
		t.join();
		assertNotNull(m_wizard);
		waitFor(() -> m_wizard.getControlBar().getNextButton().isEnabled());
		// the tree rebuild that discovery posted before enabling Next has run
		onEdt(() -> {});
		return m_wizard;
	}

	/** The context the start made for the wizard. */
	protected OracleContext context() throws Exception {
		java.lang.reflect.Field f = Wizard.class.getDeclaredField("m_context");
		f.setAccessible(true);
		return (OracleContext) f.get(m_wizard);
	}

	/** The page on show. */
	protected WizardPage current() {
		for (String id : new String[] { "INSTANCESELPAGE", "INSTANCECONFPAGE", "ORACLEADVPAGE",
				"DETAILMONITORPAGE", "MONITOROPTIONPAGE", "ORACLEMOUNTPAGE", "ORACLEIPPAGE",
				"LSNRADVPAGE" })
			if (m_wizard.getPage(id).isShowing())
				return m_wizard.getPage(id);
		return null;
	}

	/** Clicks the check box of that row of the selection page's tree. */
	protected void tick(int row) throws Exception {
		javax.swing.JTree tree = find(m_wizard.getPage("INSTANCESELPAGE"), javax.swing.JTree.class);
		onEdt(() -> {
			tree.startEditingAtPath(tree.getPathForRow(row));
			find(tree, javax.swing.JCheckBox.class).doClick();
		});
	}

	/** Presses Next; gives the message of the box it shows (answered with OK), else null. */
	protected String next() throws Exception {
		return later(() -> m_wizard.getControlBar().getNextButton().doClick()).answer(JOptionPane.OK_OPTION);
	}

	protected String finish() throws Exception {
		return later(() -> m_wizard.getControlBar().getFinishButton().doClick()).answer(JOptionPane.OK_OPTION);
	}

	/** Runs on the event thread and waits. */
	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	protected static Task later(Runnable r) {
		Task t = new Task();
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			}
			finally {
				t.m_done = true;
			}
		});
		return t;
	}

	/** An action running on the event thread, whose message boxes the test answers. */
	protected static class Task {
		volatile boolean m_done;

		/** Answers the next message box with the value and gives its message; null when the action ends first. */
		public String answer(Object value) throws Exception {
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
					if (pane != null) {
						String msg = String.valueOf(pane.getMessage());
						onEdt(() -> pane.setValue(value));
						return msg;
					}
				}
				if (m_done)
					return null;
				Thread.sleep(50);
			}
			fail("no message box and no end");
			return null;
		}

		public void join() throws Exception {
			waitFor(() -> m_done);
		}
	}

	/** The first showing dialog of that class. */
	protected static <T extends JDialog> T dialog(Class<T> type) throws Exception {
		waitFor(() -> showing(type) != null);
		return showing(type);
	}

	private static <T extends JDialog> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	protected static void waitFor(Condition c) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (c.holds())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The first component of that class in the container, depth first. */
	@SuppressWarnings("unchecked")
	protected static <T> T find(Component comp, Class<T> type) {
		if (type != null && type.isInstance(comp))
			return (T) comp;
		if (comp instanceof Container)
			for (Component c : ((Container) comp).getComponents()) {
				T found = find(c, type);
				if (found != null)
					return found;
			}
		return null;
	}
}

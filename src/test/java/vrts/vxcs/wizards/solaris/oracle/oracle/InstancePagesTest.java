/*
 * Drives the Oracle wizard's instance configuration pages one by one. Before each test, the node
 * file lists two instances that share one listener, all four tree rows are ticked, and Next moves
 * to the instance configuration page. Each test edits table cells through their real editors,
 * presses Next and checks either the rows shown or the attribute values stored on the context's
 * resources. Two of the tests run Finish and read the commands sent.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.*;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

public class InstancePagesTest extends WizardTestSupport {

	@Before
	public void toInstanceConfPage() throws Exception {
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n");
		write("/var/opt/oracle/node.conf",
				"instance ORA1 oracle " + HOME + " global 10.2.0.1\n"
				+ "instance ORA2 oracle " + HOME + " global 10.2.0.1\n"
				+ "listener LISTENER oracle " + HOME + " " + HOME + "/network/admin global 127.0.0.10 ORA1,ORA2\n");
		start("oragrp");
		for (int row = 1; row <= 4; row++)
			tick(row);
		assertNull(next());
	}

	@Test
	public void instanceConfPageMakesTheResources() throws Exception {
		// Each row holds the SID, the default Pfile under HOME/dbs, the start option and the
		// shutdown option.
		assertEquals("[[ORA1, " + HOME + "/dbs/initORA1.ora, STARTUP_FORCE, IMMEDIATE], [ORA2, " + HOME
				+ "/dbs/initORA2.ora, STARTUP_FORCE, IMMEDIATE]]", rows());
		// Two Down presses change ORA2's start option from STARTUP_FORCE to STARTUP, as the Finish
		// check below expects.
		keys(1, 2, VK_DOWN, VK_DOWN, VK_ENTER);
		edit(1, 3, "TRANSACTIONAL");
		edit(0, 1, "/p/initA.ora");
		// Six Next presses reach the last page.
		for (int i = 0; i < 6; i++)
			assertNull(next());
		assertNull(finish());
		String conf = clusterFile();
		// The newline after STARTUP keeps it from matching STARTUP_FORCE.
		for (String line : new String[] { "Oracle-ORA1 Pfile /p/initA.ora", "Oracle-ORA2 StartUpOpt STARTUP\n",
				"Oracle-ORA2 ShutDownOpt TRANSACTIONAL", "-link Oracle-ORA1 Netlsnr-LISTENER",
				"-link Oracle-ORA2 Netlsnr-LISTENER", "Netlsnr-LISTENER Listener LISTENER" })
			assertTrue(line, conf.contains(line));
	}

	@Test
	public void aClearedInstanceIsNoLongerRequired() throws Exception {
		// One page forward and two back returns to the selection page; unticking rows 4 and 3
		// there removes ORA2's listener and then ORA2.
		assertNull(next());
		later(() -> m_wizard.getControlBar().getPreviousButton().doClick()).join();
		later(() -> m_wizard.getControlBar().getPreviousButton().doClick()).join();
		tick(4);
		tick(3);
		assertNull(next());
		// Only ORA1 is left in the table.
		assertEquals(1, table().getRowCount());
		assertNull(next());
		// ORA2's resource stays in the context but is not required, so Finish sends nothing for
		// it.
		assertTrue(context().getResource("Oracle-ORA1").isResourceRequired());
		assertFalse(context().getResource("Oracle-ORA2").isResourceRequired());
		assertEquals(2, context().getResourcesOfType("Oracle").size());
		for (int i = 0; i < 5; i++)
			assertNull(next());
		assertNull(finish());
		assertFalse(clusterFile().contains("Oracle-ORA2"));
	}

	@Test
	public void oracleAdvancedPageStoresItsRows() throws Exception {
		assertNull(next());
		// The columns are SID, EnvFile, Encoding and AutoEndBkup, which starts as true.
		assertEquals("[[ORA1, , , true], [ORA2, , , true]]", rows());
		edit(0, 1, "/env/ora1");
		edit(1, 2, "UTF8");
		edit(1, 3, false);
		assertNull(next());
		// Booleans are stored as 1 and 0, and an unset text cell gives an empty value.
		assertEquals("/env/ora1||1", attrs("Oracle-ORA1", "EnvFile", "Encoding", "AutoEndBkup"));
		assertEquals("|UTF8|0", attrs("Oracle-ORA2", "EnvFile", "Encoding", "AutoEndBkup"));
	}

	@Test
	public void detailMonitorPageChecksTheInstancesThatHaveItOn() throws Exception {
		assertNull(next());
		assertNull(next());
		// The columns are SID, DetailMonitor, User, Pword, Table and MonScript.
		assertEquals("[[ORA1, false, , , , ], [ORA2, false, , , , ]]", rows());
		edit(0, 1, true);
		edit(0, 2, "scott");
		edit(0, 4, "emp");
		edit(0, 5, "/m.sh");
		edit(0, 3, "tiger");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is captured to see which instances the page runs SqlTest.pl for, and it
		// is restored even if Next fails.
		System.setOut(new PrintStream(log, true));
		try {
			assertNull(next());
		}
		finally {
			System.setOut(out);
		}
		// Only ORA1, which has detail monitoring on, is run.
		assertTrue(log.toString().contains("SqlTest.pl wizres ORA1 "));
		assertFalse(log.toString().contains("wizres ORA2"));
		assertEquals("1|scott|tiger|emp|/m.sh", attrs("Oracle-ORA1", "DetailMonitor", "User", "Pword", "Table", "MonScript"));
		assertEquals("0|", attrs("Oracle-ORA2", "DetailMonitor", "User"));
	}

	@Test
	public void monitorOptionPageTakesAKeyboardChoice() throws Exception {
		for (int i = 0; i < 3; i++)
			assertNull(next());
		assertEquals("[[ORA1, Process check], [ORA2, Process check]]", rows());
		// Two Down presses on ORA2's monitor option store 1, while ORA1 keeps 0.
		keys(1, 1, VK_DOWN, VK_DOWN, VK_ENTER);
		assertNull(next());
		assertEquals("0", attrs("Oracle-ORA1", "MonitorOption"));
		assertEquals("1", attrs("Oracle-ORA2", "MonitorOption"));
	}

	private JTable table() {
		return find(current(), JTable.class);
	}

	private String rows() {
		// The model's row vectors as text, for example [[a, b], [c, d]].
		return ((DefaultTableModel) table().getModel()).getDataVector().toString();
	}

	/** The values of those attributes of the resource, joined with "|". */
	private String attrs(String res, String... names) throws Exception {
		Vector<String> values = new Vector<>();
		for (String name : names)
			values.add(((Vector) context().getResource(res).getAttrValue(name).get("GLOBAL")).firstElement().toString());
		return String.join("|", values);
	}

	/** Opens the cell's editor and sets it as a user would; the page's Next closes it. */
	private void edit(int row, int col, Object value) throws Exception {
		// Combo box, check box and text field editors each need their own setter; any other editor
		// is cast to JTextField.
		onEdt(() -> {
			table().editCellAt(row, col);
			java.awt.Component c = table().getEditorComponent();
			if (c instanceof JComboBox)
				((JComboBox) c).setSelectedItem(value);
			else if (c instanceof JCheckBox)
				((JCheckBox) c).setSelected((Boolean) value);
			else
				((JTextField) c).setText((String) value);
		});
	}

	/** Presses those keys in the cell's combo box, through its key bindings. */
	private void keys(int row, int col, int... codes) throws Exception {
		onEdt(() -> {
			table().editCellAt(row, col);
			JComboBox box = (JComboBox) table().getEditorComponent();
			for (int code : codes) {
				KeyStroke ks = KeyStroke.getKeyStroke(code, 0);
				// Looks the key up in the combo box's ancestor input map and runs the bound action
				// directly, so the window needs no focus.
				Object name = box.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(ks);
				SwingUtilities.notifyAction(box.getActionMap().get(name), ks,
						new KeyEvent(box, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED), box, 0);
			}
		});
	}
}

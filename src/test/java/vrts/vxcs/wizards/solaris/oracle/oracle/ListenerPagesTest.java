/*
 * Tests the pages that handle listeners after the selection page: the IP page, which checks the
 * address and makes one IP resource for the listeners that share it; a zone taking the place of
 * that IP; the listener advanced table; and a listener unticked on return. Each test writes the
 * node files, ticks tree rows and walks with Next and Previous. It then reads the commands that
 * the finish appended to the cluster file.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class ListenerPagesTest extends WizardTestSupport {

	@Test
	public void ipPageMakesTheIPUnderEachListener() throws Exception {
		toIPPage("global", 1, 2, 3, 4);
		JTextField ip = find(current(), JTextField.class);
		JTextField mask = (JTextField) ip.getParent().getComponent(5); // label, field per row
		assertEquals("127.0.0.10 lo 255.0.0.0", ip.getText() + " "
				+ find(current(), JComboBox.class).getSelectedItem() + " " + mask.getText());
		onEdt(() -> ip.setText("127.0.10"));
		// Both a three-part address and an octet above 255 keep the wizard on the IP page. Next
		// returns that message because the helper answers the box with OK.
		assertEquals("127.0.10 is not a valid IP address.", next());
		onEdt(() -> ip.setText("127.0.0.256"));
		assertEquals("127.0.0.256 is not a valid IP address.", next());
		assertEquals("ORACLEIPPAGE", current().getPageId());
		onEdt(() -> {
			ip.setText("127.0.0.10");
			mask.setText("255.255.0.0");
		});
		assertNull(next());
		// Going back and forward again revisits the IP page before the finish.
		later(() -> m_wizard.getControlBar().getPreviousButton().doClick()).join();
		assertNull(next());
		assertNull(finish());
		String conf = clusterFile();
		// indexOf equals lastIndexOf only when "hares -add IP" occurs at most once, so the revisit
		// must not make a second IP resource.
		assertEquals(conf.indexOf("hares -add IP"), conf.lastIndexOf("hares -add IP"));
		// One IP resource, named from the address with dots turned into underscores, carries the
		// edited mask and is linked under both listeners.
		for (String line : new String[] { "hares -add IP-127_0_0_10 IP oragrp", "IP-127_0_0_10 Address 127.0.0.10",
				"IP-127_0_0_10 Device lo", "IP-127_0_0_10 NetMask 255.255.0.0",
				"-link Netlsnr-LSNR1 IP-127_0_0_10", "-link Netlsnr-LSNR2 IP-127_0_0_10" })
			assertTrue(line, conf.contains(line));
	}

	@Test
	public void aZoneHoldsTheAddressAndDropsAnEarlierIP() throws Exception {
		// Declares zone z1, so that ORA2 and LSNR2 can be placed in it.
		write("/etc/zones/z1.info", "zonename: z1\nzonepath: /zones/z1\n");
		toIPPage("z1", 1, 2);
		assertNull(next());
		// Seven Previous clicks undo the seven Next presses and return to the selection page. The
		// selection is then changed, after the IP page has already been passed once.
		for (int i = 0; i < 7; i++)
			later(() -> m_wizard.getControlBar().getPreviousButton().doClick()).join();
		for (int row : new int[] { 2, 1, 3, 4 })
			tick(row);
		for (int i = 0; i < 7; i++)
			assertNull(next());
		assertNull(finish());
		String conf = clusterFile();
		// With the selection changed, no IP resource is written at all, and ORA2 is linked to the
		// zone resource instead.
		assertFalse(conf.contains("hares -add IP"));
		assertTrue(conf.contains("-link Oracle-ORA2 zone-z1"));
	}

	@Test
	public void lsnrAdvancedPageStoresItsRowsOnFinish() throws Exception {
		toIPPage("global", 1, 2, 3, 4);
		assertNull(next());
		JTable table = find(current(), JTable.class);
		// One row per selected listener: its name, then empty cells that the finish writes as
		// EnvFile, Encoding and LsnrPwd, in that column order.
		assertEquals("[[LSNR1, , , ], [LSNR2, , , ]]",
				((javax.swing.table.DefaultTableModel) table.getModel()).getDataVector().toString());
		edit(table, 0, 1, "/env/l1");
		edit(table, 1, 2, "UTF8");
		edit(table, 1, 3, "secret");
		onEdt(() -> table.editCellAt(1, 3)); // opened again and left as it is
		// Finish is pressed while cell 1,3 is still open in its editor, and the typed password
		// must still be written.
		assertNull(finish());
		String conf = clusterFile();
		for (String line : new String[] { "Netlsnr-LSNR1 EnvFile /env/l1", "Netlsnr-LSNR2 Encoding UTF8",
				"Netlsnr-LSNR2 LsnrPwd secret" })
			assertTrue(line, conf.contains(line));
	}

	/** A listener unticked after the later pages were visited is not linked; the one ticked instead is. */
	@Test
	public void aListenerUntickedOnReturnIsNotLinked() throws Exception {
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n");
		// Both listeners share home, zone and address. LSNRPROD serves PROD and SALES, while
		// LSNRSALES serves only SALES.
		String lsnr = " oracle " + HOME + " " + HOME + "/network/admin global 127.0.0.10 ";
		write("/var/opt/oracle/node.conf", "instance PROD oracle " + HOME + " global 10.2.0.1\n"
				+ "instance SALES oracle " + HOME + " global 10.2.0.1\n"
				+ "listener LSNRPROD" + lsnr + "PROD,SALES\nlistener LSNRSALES" + lsnr + "SALES\n");
		start("oragrp");
		for (int row = 1; row <= 4; row++)
			tick(row);
		assertNull(next());
		assertNull(next());
		// Two Next presses visit the later pages, then two Previous clicks come back to the
		// selection page.
		for (int i = 0; i < 2; i++)
			later(() -> m_wizard.getControlBar().getPreviousButton().doClick()).join();
		// Clicking row 4 again withdraws LSNRPROD from SALES, and row 5 ticks LSNRSALES. The three
		// link assertions at the end bear this out.
		tick(4);
		tick(5);
		for (int i = 0; i < 7; i++)
			assertNull(next());
		assertNull(finish());
		String conf = clusterFile();
		assertTrue(conf.contains("hares -link Oracle-SALES Netlsnr-LSNRSALES"));
		assertTrue(conf.contains("hares -link Oracle-PROD Netlsnr-LSNRPROD"));
		assertFalse(conf.contains("hares -link Oracle-SALES Netlsnr-LSNRPROD"));
	}

	/** ORA1 with LSNR1 in the global zone and ORA2 with LSNR2 in that zone, on one address; those rows ticked. */
	private void toIPPage(String zone, int... rows) throws Exception {
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n");
		String lsnr = " oracle " + HOME + " " + HOME + "/network/admin ";
		write("/var/opt/oracle/node.conf",
				"instance ORA1 oracle " + HOME + " global 10.2.0.1\n"
				+ "instance ORA2 oracle " + HOME + " " + zone + " 10.2.0.1\n"
				+ "listener LSNR1" + lsnr + "global 127.0.0.10 ORA1\n"
				+ "listener LSNR2" + lsnr + zone + " 127.0.0.10 ORA2\n");
		start("oragrp");
		for (int row : rows)
			tick(row);
		// Six Next presses with no message box lead from the selection page to the IP page.
		for (int i = 0; i < 6; i++)
			assertNull(next());
		assertEquals("ORACLEIPPAGE", current().getPageId());
	}

	/** Opens the cell's text editor and types the value; the page closes it. */
	private void edit(JTable table, int row, int col, String value) throws Exception {
		// The cell editor is opened and filled in one event-thread call, so the editor that is
		// read is the one just opened.
		onEdt(() -> {
			table.editCellAt(row, col);
			((JTextField) table.getEditorComponent()).setText(value);
		});
	}
}

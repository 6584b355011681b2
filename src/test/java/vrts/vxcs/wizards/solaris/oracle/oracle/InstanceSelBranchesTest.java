/*
 * Covers the branches of the instance selection page: the TNS_ADMIN dialog, rediscovery rebuilding
 * the tree from a rewritten node file, and each message that Next gives for a bad choice. Helpers
 * build node file lines, find buttons by their localized text and run clicks on tasks, so that
 * modal dialogs can be answered. nextWith restores the ticks it set, so the many checks in
 * validateAllRefusesBadChoices can run one after another on one tree.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.TnsAdminDialog;
import vrts.vxcs.wizards.util.GuiUtil;

public class InstanceSelBranchesTest extends WizardTestSupport {

	private static String inst(String sid, String zone, String version) {
		// One node file line: the SID, oracle, HOME, the zone and the version, separated by
		// spaces.
		return "instance " + sid + " oracle " + HOME + " " + zone + " " + version + "\n";
	}

	private static String lsnr(String name, String tns, String zone, String hosts, String sids) {
		return "listener " + name + " oracle " + HOME + " " + tns + " " + zone + " " + hosts + " " + sids + "\n";
	}

	private static String msg(String key, String... args) {
		return GuiUtil.getLocalString(key, args);
	}

	private JTree tree() {
		return find(m_wizard.getPage("INSTANCESELPAGE"), JTree.class);
	}

	/** Ticks those rows, presses Next, unticks them again and gives the message shown. */
	private String nextWith(int... rows) throws Exception {
		for (int r : rows)
			tick(r);
		// A refused Next must leave the selection page showing.
		String shown = next();
		assertEquals("INSTANCESELPAGE", current().getPageId());
		// Ticking a row a second time unticks it.
		for (int r : rows)
			tick(r);
		return shown;
	}

	/** The first button of that text in the container. */
	private static AbstractButton button(Component c, String key) {
		// Depth-first: a matching component wins over its children, and earlier children over
		// later ones.
		if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(GuiUtil.getLocalString(key)))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, key);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Presses the rediscover button; the task ends when the wait dialog closes. */
	private Task rediscover() {
		return later(() -> button(m_wizard.getPage("INSTANCESELPAGE"), "instselpage.discover.oracleconf").doClick());
	}

	/** Waits until the discovery behind that task has redrawn the tree. */
	private void discovered(Task t) throws Exception {
		t.join();
		// Next is enabled again once discovery ends; the empty onEdt call follows, so the tree is
		// read after that.
		waitFor(() -> m_wizard.getControlBar().getNextButton().isEnabled());
		onEdt(() -> {});
	}

	/** Types that directory in the TNS_ADMIN dialog and presses OK; gives the error shown, else null. */
	private static String tnsAdminOk(TnsAdminDialog dlg, String dir) throws Exception {
		JTable table = find(dlg, JTable.class);
		onEdt(() -> table.setValueAt(dir, 0, 1));
		return later(() -> button(dlg, "common.ok").doClick()).answer(JOptionPane.OK_OPTION);
	}

	@Test
	public void tnsAdminDialog() throws Exception {
		cluster();
		// A listener.ora that names LSNR1; the directory it sits in is the one the dialog accepts.
		String tns = write("/tns/lsnr1/listener.ora", "LSNR1=\n");
		// Drops the file name and keeps its directory.
		tns = tns.substring(0, tns.lastIndexOf('/'));
		write("/var/opt/oracle/node.conf", inst("ORA1", "global", "10.2.0.1")
				+ lsnr("LSNR1", "/nowhere", "global", "127.0.0.10", "ORA1"));
		// Runs on a task because the modal dialog blocks startup.
		Task started = later(() -> {
			m_wizard = OracleWizard.createWizard(new String[] { "oragrp" });
			m_wizard.setVisible(true);
		});
		TnsAdminDialog dlg = dialog(TnsAdminDialog.class);
		// A blank entry gives the enter-all message, and a directory without LSNR1's listener.ora
		// gives a message naming LSNR1 and keeps the dialog open.
		assertEquals(msg("tnsadmindlg.enterall"), tnsAdminOk(dlg, " "));
		assertEquals(msg("tnsadmindlg.wrongtnsadmin", "LSNR1"), tnsAdminOk(dlg, dir("/tns/empty")));
		assertTrue(dlg.isShowing());
		// The right directory closes the dialog with no error and is stored on the listener.
		assertNull(tnsAdminOk(dlg, tns));
		discovered(started);
		assertEquals(tns, context().getLsnrInfo("LSNR1").getTnsAdmin());

		Task again = rediscover();
		dlg = dialog(TnsAdminDialog.class);
		// Cancel keeps /nowhere from the node file.
		onEdt(button(dlg, "common.cancel")::doClick);
		discovered(again);
		assertEquals("/nowhere", context().getLsnrInfo("LSNR1").getTnsAdmin());

		again = rediscover();
		TnsAdminDialog closed = dialog(TnsAdminDialog.class);
		// Closing the dialog's window has the same result as Cancel.
		onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		discovered(again);
		assertEquals("/nowhere", context().getLsnrInfo("LSNR1").getTnsAdmin());
	}

	@Test
	public void rediscoverRedrawsTree() throws Exception {
		cluster();
		String tns = HOME + "/network/admin";
		write("/var/opt/oracle/node.conf", inst("ORA1", "global", "10.2.0.1")
				+ lsnr("LSNR1", tns, "global", "127.0.0.10", "ORA1"));
		start("oragrp");
		// Row 0 is the root, then ORA1 and LSNR1; after rediscovery there are ORA2, LSNR2, ORA3
		// and LSNR2 again, five rows in all.
		assertEquals(3, tree().getRowCount());
		write("/var/opt/oracle/node.conf", inst("ORA2", "global", "10.2.0.1") + inst("ORA3", "global", "10.2.0.1")
				+ lsnr("LSNR2", tns, "global", "127.0.0.10", "ORA2,ORA3"));
		discovered(rediscover());
		assertEquals(5, tree().getRowCount());
		assertEquals("ORA2", ((InstanceInfo) ((DefaultMutableTreeNode) tree().getPathForRow(1)
				.getLastPathComponent()).getUserObject()).getSid());
		// ORA1 is gone from the context because the new node file no longer lists it.
		assertNull(context().getInstanceInfo("ORA1"));
	}

	@Test
	public void validateAllRefusesBadChoices() throws Exception {
		// B and listener LC already have resources in group other, so both count as configured.
		cluster("hagrp -add other", "hares -add ora_b Oracle other", "hares -modify ora_b Sid B",
				"hares -add lsnr_c Netlsnr other", "hares -modify lsnr_c Listener LC");
		String tns = HOME + "/network/admin";
		write("/var/opt/oracle/node.conf", inst("A", "global", "10.2.0.1") + inst("B", "global", "10.2.0.1")
				+ inst("D", "global", "9.2.0.1") + "error D NOTRUNNING\n" + inst("E", "global", "12.1.0.1")
				+ inst("F", "global", "11.1.0.6") + inst("G", "global", "8.1.7")
				+ lsnr("LA", tns, "global", "127.0.0.10", "A,G") + lsnr("LBASE", tns, "global", "127.0.0.1", "G")
				+ lsnr("LC", tns, "global", "127.0.0.10", "G") + lsnr("LMULTI", tns, "global", "127.0.0.10,127.0.0.11", "G")
				+ lsnr("LOTHER", tns, "global", "127.0.0.11", "G") + lsnr("LZ", tns, "z1", "127.0.0.10", "G"));
		start("oragrp");
		// rows: 1 A, 2 LA, 3 B, 4 D, 5 E, 6 F, 7 G, 8 LA, 9 LBASE, 10 LC, 11 LMULTI, 12 LOTHER, 13 LZ
		assertEquals(14, tree().getRowCount());
		// Nothing ticked at all.
		assertEquals(msg("instselpage.instnotselected"), nextWith());
		assertEquals(msg("instselpage.instconfigured", "B"), nextWith(3));
		assertEquals(msg("instselpage.oradiscwarn.notrunning", "D"), nextWith(4));
		assertEquals(msg("instselpage.unsupported.version", "E", "12.1.0.1"), nextWith(5));
		assertEquals(msg("instselpage.lsnrnotdiscovered", "F"), nextWith(6));
		// A alone, without its listener LA ticked.
		assertEquals(msg("instselpage.lsnrnotselected", "A"), nextWith(1));
		// From here on G is paired with each of its listeners in turn.
		assertEquals(msg("instselpage.lsnr.baseip", "LBASE"), nextWith(7, 9));
		assertEquals(msg("instselpage.lsnrconfigured", "LC"), nextWith(7, 10));
		assertEquals(msg("instselpage.lsnr.multipleip", "LMULTI"), nextWith(7, 11));
		// LZ is in zone z1 while G is global, so they share no zone.
		assertEquals(msg("oraippage.nocommonzone"), nextWith(7, 13));
		// Row 8 is LA under G; ticking it while G itself is unticked names LA and G.
		assertEquals(msg("instselpage.noinstselforlsnr", "LA", "G"), nextWith(1, 2, 8));
		// LA and LOTHER listen on different IPs, so the message lists each listener with its IP.
		String ips = nextWith(1, 2, 7, 12);
		assertTrue(ips, ips.contains("LA - 127.0.0.10") && ips.contains("LOTHER - 127.0.0.11"));

		// An empty node file discovers no instances.
		write("/var/opt/oracle/node.conf", "");
		discovered(rediscover());
		assertEquals(msg("instselpage.instnotdiscovered"), nextWith());
	}
}

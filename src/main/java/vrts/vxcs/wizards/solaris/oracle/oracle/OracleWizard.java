/*
 * Starts the Oracle configuration wizard from the command line. createWizard checks the arguments
 * and the cluster, fills an OracleContext and returns a Wizard with its pages, and main shows it
 * on the Swing event thread. Most failed checks go through stop, which shows an error dialog and
 * yields null; a missing group argument only prints usage to standard error. For a group that
 * already exists, the context is put in repair mode and loadConfiguration turns the group's Oracle
 * and Netlsnr resources into instance and listener entries before any page is shown.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import vrts.vxcs.prime.resource.Resource;
import vrts.vxcs.prime.resource.ResourceList;
import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.DetailMonitorPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.InstanceConfPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.InstanceSelPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.LsnrAdvancedPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.MonitorOptionPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.MountPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.OracleAdvancedPage;
import vrts.vxcs.wizards.solaris.oracle.oracle.pages.OracleIPPage;
import vrts.vxcs.wizards.solaris.oracle.util.CommonInfo;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.wizard.Wizard;

/**
 * The start: OracleWizard GROUP [SYSTEM ...]. A new group is configured on the systems given,
 * by default every system of the cluster; an Oracle group that exists is modified.
 */
public class OracleWizard {

	public static void main(String[] args) {
		// A null result means a message was already shown or printed, so the process ends with
		// status 1 and no window is built.
		final Wizard wizard = createWizard(args);
		if (wizard == null)
			System.exit(1);
		// The wizard becomes visible on the event dispatch thread, as Swing requires for showing
		// components.
		SwingUtilities.invokeLater(() -> wizard.setVisible(true));
	}

	/**
	 * The wizard with its pages, or null after the message that stops it.
	 */
	public static Wizard createWizard(String[] args) {
		Repository rep = new Repository();
		OracleContext context = new OracleContext();
		context.setRepository(rep);
		// Without a group name only a usage line is printed, listing the context's wizard groups;
		// no dialog is opened.
		if (args.length == 0) {
			System.err.println(GuiUtil.getLocalString("orawiz.usage",
					new Object[] { context.getWizardGroups() }));
			return null;
		}
		String group = args[0];
		context.setGroupName(group);
		// An empty message means the needed resource types are present; any other text is the
		// error to show.
		String msg = context.areTypesInstalled();
		if (msg.length() != 0)
			return stop(msg);
		context.checkIfEncodingEnabled();
		// The types each resource type may depend on: an Oracle resource on Netlsnr, Mount, Volume
		// or Zone, a Mount on Volume or Disk, and so on; IP, Disk and DiskGroup get empty lists,
		// so they take no children.
		context.setAllowedChildTypes("Oracle", new Vector(Arrays.asList("Netlsnr", "Mount", "Volume", "Zone")));
		context.setAllowedChildTypes("Netlsnr", new Vector(Arrays.asList("IP")));
		context.setAllowedChildTypes("Mount", new Vector(Arrays.asList("Volume", "Disk")));
		context.setAllowedChildTypes("Volume", new Vector(Arrays.asList("DiskGroup")));
		context.setAllowedChildTypes("Zone", new Vector(Arrays.asList("Mount")));
		context.setAllowedChildTypes("IP", new Vector());
		context.setAllowedChildTypes("Disk", new Vector());
		context.setAllowedChildTypes("DiskGroup", new Vector());

		// An existing group is accepted only if it is one of the context's wizard groups; it is
		// then loaded for repair, with its Oracle and Netlsnr links restored before
		// loadConfiguration reads the resources.
		boolean exists = rep.getCluster().getGroup(group) != null;
		if (exists) {
			if (!context.getWizardGroups().contains(group))
				return stop(GuiUtil.getLocalString("orawiz.notoraclegroup", new Object[] { group }));
			context.setRepairMode(true);
			CommonUtils.getGroupInformation(context, group);
			context.restoreLinks(group, "Oracle");
			context.restoreLinks(group, "Netlsnr");
			loadConfiguration(context);
		}
		// Systems named after the group must all be known to the cluster, and the first unknown
		// one stops the wizard. With none named, a new group gets every cluster system, while an
		// existing group keeps the system list the context already holds.
		if (args.length > 1) {
			Vector systems = new Vector(Arrays.asList(args).subList(1, args.length));
			for (int i = 0; i < systems.size(); i++)
				if (rep.getCluster().getSystem((String) systems.elementAt(i)) == null)
					return stop(GuiUtil.getLocalString("orawiz.unknownsystem",
							new Object[] { systems.elementAt(i) }));
			context.setSystemList(systems);
		}
		else if (!exists)
			context.setSystemList(CommonUtils.getSystemListForCluster(rep));
		// The command server check runs only when every system is running, so at most one message
		// is shown.
		msg = CommonUtils.allSysRunning(rep, context.getSystemList());
		if (msg.length() == 0)
			msg = CommonUtils.allCmdServerRunning(context.getSystemList());
		if (msg.length() != 0)
			return stop(msg);

		// Each page receives the same context, so values set on one page are read by the others.
		Wizard wizard = new Wizard(context, GuiUtil.getLocalString("orawiz.title"));
		wizard.addPage(new InstanceSelPage(context, wizard, InstanceSelPage.PAGE_ID, "instselpage.title"));
		wizard.addPage(new InstanceConfPage(context, wizard, InstanceConfPage.PAGE_ID, "instconfpage.title"));
		wizard.addPage(new OracleAdvancedPage(context, wizard, OracleAdvancedPage.PAGE_ID, "oraadvpage.title"));
		wizard.addPage(new DetailMonitorPage(context, wizard, DetailMonitorPage.PAGE_ID, "detailmonpage.title"));
		wizard.addPage(new MonitorOptionPage(context, wizard, MonitorOptionPage.PAGE_ID, "monoptpage.title"));
		wizard.addPage(new MountPage(context, wizard, MountPage.PAGE_ID, "oramntpage.title"));
		wizard.addPage(new OracleIPPage(context, wizard, OracleIPPage.PAGE_ID, "oraippage.title"));
		wizard.addPage(new LsnrAdvancedPage(context, wizard, LsnrAdvancedPage.PAGE_ID, "lsnradvpage.title"));
		return wizard;
	}

	private static Wizard stop(String msg) {
		// Shows the message with no parent window and returns null, so a caller can end with
		// return stop(msg).
		DialogBox.showError(null, msg, GuiUtil.getLocalString("common.error"));
		return null;
	}

	/**
	 * The group's Oracle and Netlsnr resources become selected instances and listeners that are
	 * in the configuration; discovery later merges what it finds into them.
	 */
	private static void loadConfiguration(OracleContext context) {
		ResourceList resList = context.getRepository().getCluster().getGroupRes(context.getGroupName());
		// Every instance and listener entry made here gets this host name.
		String host = "localhost";
		Vector insts = new Vector();
		Vector lsnrs = new Vector();
		// Each resource of the group is matched to its ResourceLite by name; resources of other
		// types are skipped.
		for (int i = 0; i < resList.count(); i++) {
			Resource res = (Resource) resList.elementAt(i);
			ResourceLite rl = context.getResource(res.name());
			if (res.type().name().equals(OracleUtils.ORACLETYPE)) {
				InstanceInfo ii = new InstanceInfo();
				ii.init(value(rl, "Sid"), value(rl, "Owner"), value(rl, "Home"), value(rl, "User"),
						value(rl, "Table"), value(rl, "MonScript"), value(rl, "Pword"));
				ii.setPfile(value(rl, "Pfile"));
				ii.setStartUpOptions(value(rl, "StartUpOpt"));
				ii.setShutDownOptions(value(rl, "ShutDownOpt"));
				ii.setEnvFile(value(rl, "EnvFile"));
				ii.setEncoding(value(rl, "Encoding"));
				// Flag attributes count as true only when their first value is exactly "1"; an
				// empty or other value gives false.
				ii.setAutoEndBkup(value(rl, "AutoEndBkup").equals("1"));
				ii.setDetailMonitorEnabled(value(rl, "DetailMonitor").equals("1"));
				// MonitorOption is parsed only when set, so an empty value leaves the instance's
				// own default.
				if (value(rl, "MonitorOption").length() != 0)
					ii.setMonitorOption(Integer.parseInt(value(rl, "MonitorOption")));
				ii.setZone(zone(rl));
				ii.setMounts(context.getChildMounts(res.name()));
				setConfigured(ii, host);
				insts.addElement(ii);
			}
			else if (res.type().name().equals(OracleUtils.NETLSNRTYPE)) {
				LsnrInfo li = new LsnrInfo();
				li.init(value(rl, "Listener"), value(rl, "Owner"), value(rl, "Home"),
						value(rl, "TnsAdmin"), value(rl, "MonScript"));
				li.setEnvFile(value(rl, "EnvFile"));
				li.setEncoding(value(rl, "Encoding"));
				li.setLsnrPwd(value(rl, "LsnrPwd"));
				li.setZone(zone(rl));
				// The listener's IP addresses come from its IP child resources, read through their
				// Address attribute.
				li.setListenerIP(context.getChildResourcesForLsnr(res.name(), "IP", "Address", host));
				Vector sids = new Vector();
				// Every Oracle resource of the group that has this listener among its children
				// adds its Sid, which is both listed and selected for the listener; a listener
				// used by no instance gets an empty list. The inner scan makes the pass quadratic
				// in the number of resources.
				for (int j = 0; j < resList.count(); j++) {
					Resource ora = (Resource) resList.elementAt(j);
					if (ora.type().name().equals(OracleUtils.ORACLETYPE)
							&& Arrays.asList(ora.myChildren()).contains(res)) {
						sids.addElement(value(context.getResource(ora.name()), "Sid"));
						li.setSelected(value(context.getResource(ora.name()), "Sid"), true);
					}
				}
				li.setInstances(sids);
				setConfigured(li, host);
				lsnrs.addElement(li);
			}
		}
		context.setDiscoveredInstances(insts);
		context.setDiscoveredListeners(lsnrs);
	}

	private static void setConfigured(CommonInfo info, String host) {
		info.setSystem(host);
		info.setSelected(true);
		info.setInVCSConf(true);
	}

	private static String value(ResourceLite res, String attr) {
		// Only the first value of the attribute's GLOBAL entry is used; a missing or empty entry
		// gives an empty string.
		Vector val = (Vector) res.getAttrValue(attr).get("GLOBAL");
		return (val == null || val.isEmpty()) ? "" : (String) val.firstElement();
	}

	private static String zone(ResourceLite res) {
		// An empty ContainerName means the global zone.
		return value(res, "ContainerName").length() == 0 ? "global" : value(res, "ContainerName");
	}
}

package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.solaris.util.IPInfo;
import vrts.vxcs.wizards.solaris.util.NICDiscovery;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * The virtual IP of the selected listeners, its NIC and its netmask. Next makes the IP resource
 * and links each selected listener's Netlsnr resource to it.
 */
public class OracleIPPage extends WizardPage {
	public static final String PAGE_ID = "ORACLEIPPAGE";
	private OracleContext	m_wizContext;
	private boolean		m_refresh = true;
	private boolean		m_firstShow = true;
	private JTextField	m_ipField;
	private JComboBox	m_nicCombo;
	private JTextField	m_maskField;
	private Vector		m_nicList = new Vector();
	private Vector		m_sidList = new Vector();

	public OracleIPPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("oraippage.infotext"));
		m_ipField = new JTextField();
		m_nicCombo = new JComboBox();
		m_maskField = new JTextField();
		JPanel form = new JPanel(new GridLayout(3, 2, 11, 5));
		addRow(form, "oraippage.ip", m_ipField);
		addRow(form, "oraippage.nic", m_nicCombo);
		addRow(form, "oraippage.netmask", m_maskField);
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("North", form);
		add("Center", panel);
	}

	private void addRow(JPanel form, String labelKey, Component field)
	{
		JLabel label = new JLabel(GuiUtil.getLocalString(labelKey));
		label.setLabelFor(field);
		form.add(label);
		form.add(field);
	}

	public boolean showing()
	{
		super.setHelpText("oraippage.help.title","oraippage.help.msg");
		setButtons();
		// The first show runs the NIC discovery on its own thread and waits for it, so the combo
		// box and the fields below are filled from its results.
		if (m_firstShow)
		{
			layoutComponents();
			m_firstShow = false;
			Thread threadHandle = new Thread(this);
			threadHandle.start();
			try {
				threadHandle.join();
			}
			catch(Exception e) {}
			for (int i = 0; i < m_nicList.size(); i++)
				m_nicCombo.addItem(m_nicList.elementAt(i));
		}
		if (m_refresh)
			updateFields();
		m_parentHandle.getControlBar().getNextButton().requestFocus();
		return(true);
	}

	/**
	 * Discovers the NICs of the local host into IPInfo objects, and keeps each device once for
	 * the combo box.
	 */
	public void run()
	{
		try {
			Vector nics = NICDiscovery.discoverDevice_IP_NetMask("localhost",
					m_wizContext.getRepository());
			Vector ipInfos = new Vector();
			if (nics != null) {
				for (int i = 0; i < nics.size(); i++) {
					DiscoveredObject dobj = (DiscoveredObject) nics.elementAt(i);
					IPInfo info = new IPInfo();
					info.setNIC((String) dobj.getAttrValue(NICDiscovery.DEVICE));
					info.setIP((String) dobj.getAttrValue(NICDiscovery.ADDRESS));
					info.setNetMask((String) dobj.getAttrValue(NICDiscovery.NETMASK));
					ipInfos.addElement(info);
					if (!m_nicList.contains(info.getNIC()))
						m_nicList.addElement(info.getNIC());
				}
			}
			m_wizContext.setDiscoveredIPs(ipInfos);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the SID list from the selected instances and takes the IP of their selected
	 * listeners (InstanceSelPage has checked that they share one).
	 */
	public void updateInstanceInfo()
	{
		InstanceSelPage sel = (InstanceSelPage) m_parentHandle.getPage(InstanceSelPage.PAGE_ID);
		m_sidList = sel.getSelectedInstances();
		String ip = null;
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			Vector lsnrs = sel.getSelectedListeners(m_wizContext.getListenersFor(sid), sid);
			for (int j = 0; j < lsnrs.size(); j++) {
				Vector ips = m_wizContext.getLsnrInfo((String) lsnrs.elementAt(j)).getListenerIP();
				if (ip == null && ips != null && ips.size() > 0)
					ip = (String) ips.firstElement();
			}
		}
		m_wizContext.setLsnrIP(ip);
		m_refresh = true;
	}

	/**
	 * Shows the listeners' IP with the device and netmask of its IP resource, else of the
	 * interface that holds it, else of the base IP's interface.
	 */
	public void updateFields()
	{
		String ip = m_wizContext.getLsnrIP();
		IPInfo info = null;
		if (ip != null)
			info = m_wizContext.getIPInfo(ip);
		String baseIP = m_wizContext.getBaseIPAddress();
		if (info == null && baseIP != null)
			info = m_wizContext.getIPInfo(baseIP);
		m_ipField.setText(ip == null ? "" : ip);
		// an IP resource of this group that has the address keeps its own NIC and netmask
		ResourceLite ipR = (ip == null) ? null : m_wizContext.getResourceWithAttr("IP", "Address", ip);
		if (ipR != null) {
			String nic = (String) ((Vector) ipR.getAttrValue("Device").get("GLOBAL")).firstElement();
			if (((DefaultComboBoxModel) m_nicCombo.getModel()).getIndexOf(nic) < 0)
				m_nicCombo.addItem(nic);
			m_nicCombo.setSelectedItem(nic);
			m_maskField.setText((String) ((Vector) ipR.getAttrValue("NetMask").get("GLOBAL")).firstElement());
		}
		else if (info != null) {
			m_nicCombo.setSelectedItem(info.getNIC());
			m_maskField.setText(info.getNetMask());
		}
		m_refresh = false;
	}

	public boolean hiding() {
		return(true);
	}

	public String actOnPrevious() {
		super.actOnPrevious();
		return(getPrevPage());
	}

	/**
	 * A rejected address keeps the wizard on this page. In a non-global zone the zone holds the
	 * address, so no IP resource is made.
	 */
	public String actOnNext() {
		String address = m_ipField.getText().trim();
		if (!CommonUtils.isIPAddress(address)) {
			DialogBox.showError(this,
					GuiUtil.getLocalString("oraippage.invalidip", new String[] { address }),
					GuiUtil.getLocalString("common.error"));
			return(PAGE_ID);
		}
		m_wizContext.resetResourcesOfType("IP");
		if (!m_wizContext.getZone().getName().equals("global"))
			return(m_nextPage);

		String nic = (String)m_nicCombo.getSelectedItem();
		IPInfo info = new IPInfo();
		info.setIP(address);
		info.setNIC(nic == null ? "" : nic);
		info.setNetMask(m_maskField.getText().trim());
		ResourceLite ipR = CommonUtils.createIPResource(info);
		Vector rattrs = new Vector();
		rattrs.addElement("Address");
		ResourceLite rl = m_wizContext.checkDuplicateResource(ipR, "IP", rattrs);
		if (rl != null)
		{
			rl.setResourceRequired(true);
			Vector val = new Vector();
			val.addElement(info.getNIC());
			rl.getAttr("Device").setValue(val);
			val = new Vector();
			val.addElement(info.getNetMask());
			rl.getAttr("NetMask").setValue(val);
			ipR = rl;
		}
		else
		{
			ipR.setName(m_wizContext.getValidResourceName("IP-" + address));
			ipR.setResourceNew(true);
			ipR.setGroupName(m_wizContext.getGroupName());
			m_wizContext.addResource(ipR);
		}
		m_wizContext.addToMyResources(ipR.getName());

		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			Vector lsnrs = m_wizContext.getListenersFor(sid);
			for (int j = 0; j < lsnrs.size(); j++) {
				String lsnr = (String) lsnrs.elementAt(j);
				if (!m_wizContext.getLsnrInfo(lsnr).isSelected(sid))
					continue;
				ResourceLite lR = m_wizContext.getResourceWithAttr(
						OracleUtils.NETLSNRTYPE, "Listener", lsnr);
				if (lR != null)
					m_wizContext.linkResources(lR.getName(), ipR.getName(),
							Dependency.DEP_TYPE_NEW);
			}
		}
		return(m_nextPage);
	}

	public String getPageId() {
		return PAGE_ID;
	}

}

/*
 * Hosts the wizard pages in a CardLayout and drives them from the control bar. Each button defers
 * to the current page: Previous and Next show whatever page id the page returns, Cancel and
 * closing the window call its actOnCancel, and Finish gathers the context's command lines and runs
 * them on the cluster one by one. Pages are chained in the order they are added, and the first one
 * appears when the window is first shown.
 */
package vrts.vxcs.wizards.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import vrts.vxcs.prime.cluster.Cluster;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.GuiUtil;

/**
 * The wizard window: its pages in the order added, one shown at a time, and the control bar.
 * Finish applies the context's configuration to the cluster.
 */
public class Wizard extends JFrame {

	private Context m_context;
	private Vector m_pages = new Vector();
	private WizardPage m_current;
	private CardLayout m_cards = new CardLayout();
	private JPanel m_pagePanel = new JPanel(m_cards);
	private ControlBar m_controlBar = new ControlBar();

	public Wizard(Context context, String title) {
		super(title);
		m_context = context;
		getContentPane().add(m_pagePanel, BorderLayout.CENTER);
		getContentPane().add(m_controlBar, BorderLayout.SOUTH);
		setSize(GuiUtil.getSizeFromProp("wizard.width", "wizard.height"));
		// Closing the window does not hide the frame by itself; the current page's actOnCancel
		// decides what happens.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				m_current.actOnCancel();
			}
		});
		// Previous and Next move to whatever id the current page's actOn method returns.
		m_controlBar.getPreviousButton().addActionListener(e -> showPage(m_current.actOnPrevious()));
		m_controlBar.getNextButton().addActionListener(e -> showPage(m_current.actOnNext()));
		m_controlBar.getFinishButton().addActionListener(e -> finish());
		m_controlBar.getCancelButton().addActionListener(e -> m_current.actOnCancel());
		m_controlBar.getHelpButton().addActionListener(e -> help());
	}

	/**
	 * Pages follow each other in the order they are added.
	 */
	public void addPage(WizardPage page) {
		// For example, after adding A and then B, A's next page is B and B's previous page is A;
		// the first page's previous page stays unset.
		if (!m_pages.isEmpty()) {
			WizardPage last = (WizardPage) m_pages.lastElement();
			last.setNextPage(page.getPageId());
			page.setPrevPage(last.getPageId());
		}
		m_pages.addElement(page);
		m_pagePanel.add(page, page.getPageId());
	}

	public WizardPage getPage(String id) {
		for (int i = 0; i < m_pages.size(); i++) {
			WizardPage page = (WizardPage) m_pages.elementAt(i);
			if (page.getPageId().equals(id))
				return page;
		}
		return null;
	}

	public ControlBar getControlBar() {
		return m_controlBar;
	}

	/**
	 * Showing the window for the first time shows its first page.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && m_current == null && !m_pages.isEmpty())
			showPage(((WizardPage) m_pages.firstElement()).getPageId());
	}

	private void showPage(String id) {
		WizardPage page = getPage(id);
		// A null or unknown id, or the page already shown, leaves the display and the hooks
		// untouched.
		if (page == null || page == m_current)
			return;
		if (m_current != null)
			m_current.hiding();
		m_current = page;
		m_cards.show(m_pagePanel, id);
		page.showing();
		m_pagePanel.revalidate();
	}

	/**
	 * The page's Next runs first; then every command goes to the cluster in order, and the first
	 * one it refuses ends Finish with the cluster's message.
	 */
	private void finish() {
		// If actOnNext gives back the page's own id, Finish stops before any command is built; a
		// null, as from the last page, lets it go on.
		if (m_current.getPageId().equals(m_current.actOnNext()))
			return;
		Vector commands = m_context.writeCommands();
		// Unlink, link and delete lines go into the same vector after the context's own lines, and
		// in that order.
		m_context.writeUnlinkCommands(commands);
		m_context.writeLinkCommands(commands);
		m_context.writeDeleteCommands(commands);
		// Added last, so the configuration is made read-only only if every earlier command was
		// accepted.
		if (m_context.isConfRO())
			commands.addElement("haconf -dump -makero");
		Cluster cluster = m_context.getRepository().getCluster();
		for (int i = 0; i < commands.size(); i++) {
			try {
				cluster.execute((String) commands.elementAt(i));
			}
			catch (Exception e) {
				// Commands that already ran stay applied, and the window stays open.
				DialogBox.showError(this, e.getMessage(), GuiUtil.getLocalString("common.error"));
				return;
			}
		}
		// Reached only when every command succeeded: the context's post step runs, then the page's
		// finish hook, then the window closes.
		m_context.postConfiguration();
		m_current.actOnFinish();
		dispose();
	}

	private void help() {
		// A page without a help key shows no dialog, but its actOnHelp still runs.
		if (m_current.getHelpMsgKey() != null)
			JOptionPane.showMessageDialog(this, GuiUtil.getLocalString(m_current.getHelpMsgKey()),
					GuiUtil.getLocalString(m_current.getHelpTitleKey()),
					JOptionPane.INFORMATION_MESSAGE);
		m_current.actOnHelp();
	}
}

package vrts.vxcs.wizards.wizard;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import vrts.vxcs.wizards.util.GuiUtil;

/**
 * One page of a wizard: a title and an information text at the top, the page's own components
 * below. The wizard calls showing() and hiding() when it switches pages, and the actOn methods
 * for its buttons; the page returns the id of the page to go to.
 */
public abstract class WizardPage extends JPanel implements Runnable {

	public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor NORMAL_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	protected Wizard m_parentHandle;
	protected String m_nextPage;
	protected String m_prevPage;

	private String m_pageId;
	private JTextArea m_infoText = new JTextArea();
	private String m_helpTitleKey;
	private String m_helpMsgKey;

	public WizardPage() {
		super(new BorderLayout());
	}

	public WizardPage(Context context, Wizard parentHandle, String pageId, String titleKey) {
		this();
		m_parentHandle = parentHandle;
		m_pageId = pageId;
		JLabel title = new JLabel(GuiUtil.getLocalString(titleKey));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		m_infoText.setEditable(false);
		m_infoText.setLineWrap(true);
		m_infoText.setWrapStyleWord(true);
		m_infoText.setOpaque(false);
		JPanel header = new JPanel(new BorderLayout(0, 6));
		header.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
		header.add(title, BorderLayout.NORTH);
		header.add(m_infoText, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
	}

	public void setInfoText(String text) {
		m_infoText.setText(text);
	}

	public void setHelpText(String titleKey, String msgKey) {
		m_helpTitleKey = titleKey;
		m_helpMsgKey = msgKey;
	}

	String getHelpTitleKey() {
		return m_helpTitleKey;
	}

	String getHelpMsgKey() {
		return m_helpMsgKey;
	}

	/**
	 * Previous is enabled when there is a previous page, Next when there is a next page, and
	 * Finish on the last page.
	 */
	public void setButtons() {
		ControlBar bar = m_parentHandle.getControlBar();
		bar.getPreviousButton().setEnabled(m_prevPage != null);
		bar.getNextButton().setEnabled(m_nextPage != null);
		bar.getFinishButton().setEnabled(m_nextPage == null);
	}

	public boolean showing() {
		setButtons();
		return true;
	}

	public boolean hiding() {
		return true;
	}

	public String actOnNext() {
		return m_nextPage;
	}

	public String actOnPrevious() {
		return m_prevPage;
	}

	public String actOnSkip() {
		return null;
	}

	public void actOnCancel() {
		m_parentHandle.dispose();
		System.exit(0);
	}

	public void actOnFinish() {
	}

	public void actOnHelp() {
	}

	public void actOnFocus() {
	}

	public void actOnCustomAction(Object objRef) {
	}

	public String getNextPage() {
		return m_nextPage;
	}

	public String getPrevPage() {
		return m_prevPage;
	}

	public void setNextPage(String page) {
		m_nextPage = page;
	}

	public void setPrevPage(String page) {
		m_prevPage = page;
	}

	public void reset() {
	}

	public String getPageId() {
		return m_pageId;
	}

	public void run() {
	}
}

/*
 * Lays out the wizard's five buttons, right-aligned and labelled from the localized strings. It
 * does no more than that: the wizard attaches the listeners through the getters, and pages enable
 * or disable the buttons.
 */
package vrts.vxcs.wizards.wizard;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import vrts.vxcs.wizards.util.GuiUtil;

/**
 * The wizard's buttons: Previous, Next, Finish, Cancel and Help.
 */
public class ControlBar extends JPanel {

	private JButton m_previous = new JButton(GuiUtil.getLocalString("wizard.previous"));
	private JButton m_next = new JButton(GuiUtil.getLocalString("wizard.next"));
	private JButton m_finish = new JButton(GuiUtil.getLocalString("wizard.finish"));
	private JButton m_cancel = new JButton(GuiUtil.getLocalString("wizard.cancel"));
	private JButton m_help = new JButton(GuiUtil.getLocalString("wizard.help"));

	public ControlBar() {
		// FlowLayout.RIGHT keeps the buttons at the right edge as the window widens.
		super(new FlowLayout(FlowLayout.RIGHT));
		add(m_previous);
		add(m_next);
		add(m_finish);
		add(m_cancel);
		add(m_help);
	}

	public JButton getPreviousButton() {
		return m_previous;
	}

	public JButton getNextButton() {
		return m_next;
	}

	public JButton getFinishButton() {
		return m_finish;
	}

	public JButton getCancelButton() {
		return m_cancel;
	}

	public JButton getHelpButton() {
		return m_help;
	}
}

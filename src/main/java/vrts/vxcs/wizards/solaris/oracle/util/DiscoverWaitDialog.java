/*
 * Builds a modal wait dialog, centred on its parent frame, that shows an info icon beside a
 * message; its title and size come from localized properties. Closing from the window frame does
 * nothing, so the code that shows the dialog must hide or dispose of it itself.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.util.WizImages;

public class DiscoverWaitDialog extends JDialog {
    
	JLabel infoText;
	
    public DiscoverWaitDialog(JFrame par, String entext) {
		super(par, GuiUtil.getLocalString("discoverwaitdlg.title"));

		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setSize(GuiUtil.getSizeFromProp("discoverwaitdlg.width",
						"discoverwaitdlg.height"));
		setLocationRelativeTo(par);
		
		infoText = new JLabel(entext);
		
		// Runs after infoText is created, because layoutComponents adds that label to the panel.
		layoutComponents();        
    }
    
    public void layoutComponents() {
        
        InsetPanel imagepanel = new InsetPanel(10, 2, 2, 10);
        imagepanel.setLayout(new BorderLayout());
        imagepanel.add("Center", new JLabel(WizImages.DLG_INFO));
        
        InsetPanel infopanel = new InsetPanel(10, 2, 2, 10);
		infopanel.setLayout(new BorderLayout());
		infopanel.add("West", imagepanel);
		infopanel.add("Center", infoText);
        
		getContentPane().add("Center", infopanel);
        
    }
    
}

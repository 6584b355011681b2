package vrts.vxcs.wizards.solaris.oracle.oracle.lib;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;

/**
 * Shows an instance node as a check box with its SID, ticked when the instance is selected, and
 * a listener node as a check box with its name, ticked when it is selected for the instance of
 * its parent node. Other nodes are plain labels.
 */
public class TreeCheckCellRenderer implements TreeCellRenderer {

	private DefaultTreeCellRenderer m_label = new DefaultTreeCellRenderer();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object obj = node.getUserObject();
		JCheckBox box = new JCheckBox();
		box.setOpaque(false);
		if (obj instanceof InstanceInfo) {
			box.setText(((InstanceInfo) obj).getSid());
			box.setSelected(((InstanceInfo) obj).isSelected());
		}
		else if (obj instanceof LsnrInfo) {
			box.setText(((LsnrInfo) obj).getListenerName());
			box.setSelected(((LsnrInfo) obj).isSelected(parentSid(node)));
		}
		else
			return m_label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
					row, hasFocus);
		return box;
	}

	static String parentSid(DefaultMutableTreeNode node) {
		return ((InstanceInfo) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getSid();
	}
}

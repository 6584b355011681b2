/*
 * Lets a tree node's check box be clicked. The renderer builds the component, and the editor's
 * listener writes the new state into the node's InstanceInfo, or into its LsnrInfo for the SID of
 * the parent node, then ends editing.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.lib;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;

/**
 * Edits an instance or listener node with the renderer's check box: a click on it toggles that
 * selection and stops editing. The node keeps its info object as its value.
 */
public class TreeCheckCellEditor extends AbstractCellEditor implements TreeCellEditor {

	private JTree m_tree;
	private TreeCheckCellRenderer m_renderer;
	private DefaultMutableTreeNode m_node;

	public TreeCheckCellEditor(JTree tree, TreeCheckCellRenderer renderer) {
		m_tree = tree;
		m_renderer = renderer;
	}

	/**
	 * Any event starts editing, so a single click reaches the check box.
	 */
	public boolean isCellEditable(EventObject event) {
		return true;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row) {
		m_node = (DefaultMutableTreeNode) value;
		// The renderer makes a new check box on each call, so the listener added below belongs to
		// this edit only; label nodes get no listener.
		Component comp = m_renderer.getTreeCellRendererComponent(m_tree, value, true, expanded,
				leaf, row, true);
		if (comp instanceof JCheckBox) {
			final JCheckBox box = (JCheckBox) comp;
			box.addActionListener(e -> {
				Object obj = m_node.getUserObject();
				if (obj instanceof InstanceInfo)
					((InstanceInfo) obj).setSelected(box.isSelected());
				else
					((LsnrInfo) obj).setSelected(TreeCheckCellRenderer.parentSid(m_node),
							box.isSelected());
				stopCellEditing();
			});
		}
		return comp;
	}

	public Object getCellEditorValue() {
		// Returning the node's own info object leaves the tree's value unchanged after the edit.
		return m_node.getUserObject();
	}
}

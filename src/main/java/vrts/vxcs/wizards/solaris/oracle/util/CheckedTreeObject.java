/*
 * Holds one selection flag, false until setSelected is called, for subclasses to inherit.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

public class CheckedTreeObject {

    protected boolean m_isSelected = false;
    
    public void setSelected(boolean selected) {
        m_isSelected = selected;
    }
    
    public boolean isSelected() {
        return m_isSelected;
    }
    
}

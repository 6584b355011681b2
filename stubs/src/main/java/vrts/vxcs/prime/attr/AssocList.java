/*
 * Stand-in for the cluster object model's association value: a Vector of Assoc entries.
 */
package vrts.vxcs.prime.attr;

import java.util.Vector;

public class AssocList extends Vector<Assoc> {
    protected AssocList() {
    }
}

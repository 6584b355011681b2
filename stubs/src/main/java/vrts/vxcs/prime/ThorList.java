/*
 * Stand-in for the cluster object model's list class: an ordered, read-only list of model
 * objects (systems, resources). The engine (vrts.vxcs.prime.cluster.Cluster) fills it.
 */
package vrts.vxcs.prime;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ThorList {
    private final Vector<Object> items;

    protected ThorList(Collection<?> items) {
        this.items = new Vector<>(items);
    }

    public int count() {
        return items.size();
    }

    public Object elementAt(int index) {
        return items.elementAt(index);
    }

    public Iterator valueIterator() {
        return Collections.unmodifiableList(items).iterator();
    }
}

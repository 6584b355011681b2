/*
 * Stand-in for the cluster object model's sorted table: a read-only map whose keys are
 * enumerated in sorted order. The engine (vrts.vxcs.prime.cluster.Cluster) fills it.
 */
package vrts.vxcs.prime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class SortedTable {
    private final TreeMap<String, Object> entries;

    protected SortedTable(Map<String, ?> entries) {
        this.entries = new TreeMap<>(entries);
    }

    public boolean exists(String key) {
        return entries.containsKey(key);
    }

    public Enumeration getKeys() {
        return Collections.enumeration(new ArrayList<>(entries.keySet()));
    }

    public Object get(String key) {
        return entries.get(key);
    }
}

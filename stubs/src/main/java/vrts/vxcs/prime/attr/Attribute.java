/*
 * Stand-in for the cluster object model's attribute: a snapshot of one attribute of a group,
 * resource or type, made by the engine (vrts.vxcs.prime.cluster.Cluster) when it is asked for.
 * scope: 2 global, 1 local (per system); dimension: 5 scalar, 6 vector, 8 association;
 * type: 12 string (the only type the stand-in has).
 */
package vrts.vxcs.prime.attr;

import java.util.Hashtable;

import vrts.vxcs.prime.ThorArgs;

public class Attribute {
    private final String name;
    private final int scope;
    private final int dimension;
    private final Object value;
    private final String[] display;

    /** value: String, Hashtable (system -> String), Vector of String or AssocList (or null). */
    protected Attribute(String name, int scope, int dimension, Object value, String[] display) {
        this.name = name;
        this.scope = scope;
        this.dimension = dimension;
        this.value = value;
        this.display = display.clone();
    }

    public String name() {
        return name;
    }

    public int scope() {
        return scope;
    }

    public int dimension() {
        return dimension;
    }

    public int type() {
        return 12;
    }

    public Object getValueOfAttribute() {
        return value;
    }

    public Hashtable values() {
        Hashtable<String, AttrValues> table = new Hashtable<>();
        table.put(ThorArgs.argString[2], new AttrValues(display));
        return table;
    }
}

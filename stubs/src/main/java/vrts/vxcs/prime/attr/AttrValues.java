/*
 * Stand-in for the cluster object model's attribute values in display form: scalar one element,
 * vector its elements, association key, value, key, value..., local scalar system, value, ...
 */
package vrts.vxcs.prime.attr;

public class AttrValues {
    private final String[] values;

    protected AttrValues(String[] values) {
        this.values = values.clone();
    }

    public String[] dispValue() {
        return values.clone();
    }
}

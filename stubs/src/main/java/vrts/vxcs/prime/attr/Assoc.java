/*
 * Stand-in for the cluster object model's association entry: one key and its value.
 */
package vrts.vxcs.prime.attr;

public class Assoc {
    private final String key;
    private final String value;

    protected Assoc(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

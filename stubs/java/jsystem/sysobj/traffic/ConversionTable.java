/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import java.util.HashMap;

/**
 * A table from a framework value (an enum ordinal or value(), a Boolean, an enum constant) to the
 * name the chassis uses.
 */
public class ConversionTable {
	private final HashMap<Object, String> table = new HashMap<Object, String>();

	public void put(Object key, String value) {
		table.put(key, value);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public String get(Object key) {
		return table.get(key);
	}
}

/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic;

import java.lang.reflect.Method;

public class TrafficEnumUtils {

	/**
	 * Returns the constant of the enum class whose public int value() equals the given number.
	 */
	public static Enum<?> int2enum(Class<? extends Enum<?>> enumClass, int value) throws TrafficException {
		try {
			Method valueMethod = enumClass.getMethod("value");
			for (Enum<?> e : enumClass.getEnumConstants()) {
				if (((Number) valueMethod.invoke(e)).intValue() == value) {
					return e;
				}
			}
		} catch (Exception e) {
			throw new TrafficException("Can't read value() of " + enumClass.getName(), e);
		}
		throw new TrafficException("No constant of " + enumClass.getName() + " has value " + value);
	}
}

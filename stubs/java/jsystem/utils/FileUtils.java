/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.utils;

import java.io.File;

public class FileUtils {

	public static boolean exists(String fileName) {
		return fileName != null && new File(fileName).exists();
	}
}

/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.framework.report;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ReporterHelper {

	/**
	 * Copies the file into the report's folder (created when missing) and adds a link to the copy.
	 */
	public static void copyFileToReporterAndAddLink(Reporter report, File file, String title) throws IOException {
		File folder = report.getFolder();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Can't create report folder " + folder);
		}
		File target = new File(folder, file.getName());
		Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		report.addLink(title, target.getName());
	}
}

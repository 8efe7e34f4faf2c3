/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.framework.report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A report: a folder that files are copied into, and the links (title and file name) added to it.
 */
public class Reporter {
	private final File folder;
	private final List<String> titles = new ArrayList<String>();
	private final List<String> links = new ArrayList<String>();

	public Reporter(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}

	/**
	 * Records a link; the link is a file name relative to the report folder.
	 */
	public void addLink(String title, String link) {
		titles.add(title);
		links.add(link);
	}

	public List<String> getTitles() {
		return titles;
	}

	public List<String> getLinks() {
		return links;
	}
}

/*
 * Checks how StcStatisticsView parses statistics text into one result set per object. The
 * topLevelName row names the columns, and each later "-attribute" row gives one value per object.
 * The text must hold a "ListDelimiter" line before the rows, and parsing fails without it.
 */
package jsystem.sysobj.testcenter.objects;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StcStatisticsViewTest {

	/** Two objects; each row ends with a tab, as the view writes it. */
	private static final String TABLE = "view header ListDelimiter\r\n"
			+ "-topLevelName\tport A\tport B\t\r\n"
			+ "-State\tUP\tDOWN\t\r\n"
			+ "-TotalFrameCount\t120\t7\t\r\n"
			+ "-Duration\tN/A\t3.5\t\r\n";

	@Test
	public void parsesOneResultSetPerObject() throws Exception {
		StcStatisticsView view = new StcStatisticsView("PortResults", TABLE);
		assertEquals(new HashSet<String>(Arrays.asList("port A", "port B")), new HashSet<String>(view.getNames()));
		assertEquals("DOWN", view.getResult("port B", "State"));
		assertEquals(120.0, view.getCounter("port A", "TotalFrameCount"), 0);
		assertEquals(3.5, view.getCounter("port B", "Duration"), 0);
		// "N/A" has no number, so getCounter gives -1 for it.
		assertEquals(-1.0, view.getCounter("port A", "Duration"), 0);
	}

	@Test
	public void rowsEndWithCrLfOrLf() throws Exception {
		// Both line endings must parse alike; these rows also lack the trailing tab that TABLE
		// has.
		for (String end : new String[] { "\r\n", "\n" }) {
			StcStatisticsView view = new StcStatisticsView("PortResults",
					"ListDelimiter" + end + "-topLevelName\tport A\tport B" + end + "-State\tUP\tDOWN" + end);
			assertEquals(2, view.getNames().size());
			assertEquals("DOWN", view.getResult("port B", "State"));
		}
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void tableWithoutListDelimiterFails() throws Exception {
		new StcStatisticsView("PortResults", "-topLevelName\tport A\t\r\n");
	}
}

package jsystem.sysobj.testcenter;

import java.io.File;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import jsystem.framework.report.Reporter;
import jsystem.sysobj.testcenter.objects.StcObject;
import jsystem.sysobj.traffic.emulations.L23TrafficPortEmulations;

/**
 * Builds a TestCenter the way a setup file does, on the chassis stand-in in stubs/tcl; the base of
 * the tests that run on it.
 */
public class StandIn {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected TestCenter tc;

	@After
	public void stop() {
		if (tc != null) {
			tc.getTraffic().disconnect();
		}
	}

	protected String tcl(String script) throws Exception {
		return tc.getTraffic().getShell().evaluate(script);
	}

	/** What the stand-in holds: attribute attr of handle h. */
	protected String get(String h, String attr) throws Exception {
		return tcl("stc::get " + h + " -" + attr);
	}

	protected String get(StcObject o, String attr) throws Exception {
		return get(o.getHandle(), attr);
	}

	public static final String INIT_SCRIPT = new File("stubs/tcl/SpirentTestCenter/pkgIndex.tcl").getAbsolutePath();

	public static String host() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Two ports, 1/1 and 1/2, with their run files and report in a folder of their own.
	 */
	public static TestCenter start(String chassis, File folder) throws Exception {
		TestCenter tc = build(chassis, folder);
		tc.init();
		return tc;
	}

	public static TestCenter build(String chassis, File folder) throws Exception {
		TestCenter tc = new TestCenter();
		tc.setInitScriptPath(INIT_SCRIPT);
		tc.setIp(chassis);
		tc.setRunFiles(new File(folder, "run").getPath());
		tc.setPorts(new L23TrafficPortEmulations[] { port(1), port(2) });
		tc.setTraffic(new TestCenterTraffic());
		tc.getTraffic().setReport(new Reporter(new File(folder, "report")));
		return tc;
	}

	public static TestCenterPort port(int number) {
		TestCenterPort port = new TestCenterPort();
		port.setSlot(1);
		port.setPort(number);
		port.setPortName("P" + number);
		return port;
	}
}

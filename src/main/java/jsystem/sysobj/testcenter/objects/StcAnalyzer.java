package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcAnalyzer extends StcObject {

	ArrayList<StcObject> filters = new ArrayList<StcObject>();

	public StcAnalyzer(StcPort port) throws TrafficException {
		super("analyzer", port, false);
	}

	public void reset() throws TrafficException {
		// Each filter is deleted on the chassis before the list is replaced.
		for (StcObject filter : filters) {
			filter.deleteFromChassis();
		}
		filters = new ArrayList<StcObject>();
	}

	public void createFilter(int f) throws TrafficException {
		// first check if we already have this filter
		if ((f - 1) < filters.size()) {
			return;
		}
		// the filters below f are created too, so filter f is at index f - 1
		while (filters.size() < f) {
			filters.add(new StcObject("Analyzer16BitFilter", this));
		}

	}

	public void configFilter(int f, int offset, int[] startRange, int[] endRange, int[] mask) throws TrafficException {
		// two-byte arrays are combined into 16-bit values
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Offset", offset);
		// For example, [0x12, 0x34] becomes 0x1234 (4660). Each byte is expected to be 0 to 255.
		properties.put("StartOfRange", startRange[0] * 256 + startRange[1]);
		properties.put("EndOfRange", endRange[0] * 256 + endRange[1]);
		properties.put("Mask", mask[0] * 256 + mask[1]);

		// This throws IndexOutOfBoundsException if filter f was never created.
		filters.get(f - 1).configProperties(properties);

	}

	@Override
	public void readResults() throws TrafficException {
		// The results object is created once and then reused.
		if (results == null) {
			results = new StcResults("analyzerPortResults", this, false);
		}
		super.readResults();
	}
}

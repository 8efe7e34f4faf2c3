package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The results of one object of a statistics view, keyed by caption.
 */
public class StcObjectResults {

	private HashMap<String, String> results = new HashMap<String, String>();

	/**
	 * The n-th value belongs to the n-th caption.
	 * @param captions
	 * @param resultValues
	 */
	public StcObjectResults(ArrayList<String> captions, ArrayList<String> resultValues) {
		for (int i = 0; i < captions.size(); i++) {
			results.put(captions.get(i), resultValues.get(i));
		}
	}

	/**
	 * Returns null for an unknown caption.
	 */
	public String getResult(String resultName) {
		return results.get(resultName);
	}
}

/*
 * Parses a tab-separated statistics table into per-object result sets keyed by each object's
 * topLevelName. Row captions become result names. getCounter parses a value as a double and
 * returns -1 when it is not numeric.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;

public class StcStatisticsView {

	private HashMap<String, StcObjectResults> results = new HashMap<String, StcObjectResults>();
	
	/**
	 * Parses a raw statistics view table. The results of every object are
	 * keyed by the object's "topLevelName" result.
	 * @param view
	 * @param rawTable
	 * @throws TrafficException
	 */
	public StcStatisticsView(String view, String rawTable) throws TrafficException
	{
		// Only the text after the first "ListDelimiter" is used. Input without that marker throws
		// ArrayIndexOutOfBoundsException.
		String table = rawTable.split("ListDelimiter")[1].trim();
		// The first line's column count minus the caption column gives the object count, e.g.
		// "caption\tA\tB" means 2 objects.
		int numObjects = table.split("\r?\n")[0].split("\t").length-1;
		ArrayList<ArrayList<String>> resultValuesPerObject = new ArrayList<ArrayList<String>>();
		for(int i=0 ; i<numObjects ; i++)
		{
			resultValuesPerObject.add(new ArrayList<String>());
		}
		ArrayList<String> captions = new ArrayList<String>();
		for(String line : table.split("\r?\n"))
		{
			String [] results = line.split("\t");
			// Dashes are removed from captions, so "-topLevelName" becomes "topLevelName", the key
			// looked up below.
			captions.add(results[0].replace("-", ""));
			for(int r=1 ; r<=numObjects ; r++)
			{
				// Every line needs at least numObjects+1 tab-separated fields, or this throws
				// ArrayIndexOutOfBoundsException.
				resultValuesPerObject.get(r-1).add(results[r]);
			}
		}
		for(ArrayList<String> resultValues : resultValuesPerObject)
		{
			StcObjectResults stcObjectResults = new StcObjectResults(captions, resultValues);
			// Objects sharing a topLevelName overwrite each other, and the last one wins.
			this.results.put(stcObjectResults.getResult("topLevelName"), stcObjectResults);
		}		
	}
	
	public String getResult(String objectName, String resultName)
	{
		// An unknown object name makes results.get return null, which throws NullPointerException.
		return results.get(objectName).getResult(resultName);
	}

	public double getCounter(String objectName, String resultName)
	{
		try {
			return Double.parseDouble(getResult(objectName, resultName));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	public ArrayList<String> getNames()
	{
		return new ArrayList<String>(results.keySet());
	}
}

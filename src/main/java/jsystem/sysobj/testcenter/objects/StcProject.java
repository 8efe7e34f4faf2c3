/*
 * Root object of a test session. The constructor stores the instance in a static field and exports
 * its variable to the Tcl shell, so other objects can reach the project. init creates Host and
 * Router device roles and clears the port map and result options. connect, reconnect and
 * disconnect manage the chassis link, through a test session manager when one is given. Ports are
 * kept in a map keyed by hub, slot and port. Analyzer and generator control creates one object per
 * port and sends a single command for all of them.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;
import java.util.HashMap;

import jsystem.sysobj.scripting.tcl.ShellCommand;
import jsystem.sysobj.scripting.tcl.TclShellUtils;
import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.spirent.tcl.SpirentShellCommand;
import jsystem.sysobj.testcenter.TestCenter;
import jsystem.sysobj.traffic.TrafficException;

public class StcProject extends StcObject{

	private String ip;
	private String sessionManager = null;
	private StcResultOptions resultOptions;
	/**
	 * Static; each new StcProject replaces the instance held here.
	 */
	private static StcProject project;
	
	/**
	 * Keyed by the "hub.slot.port" string from getStcPortKey.
	 */
	protected HashMap<String , StcPort > stcPorts ;

	/**
	 * Static and set only by init, so both roles are null until init runs.
	 */
	static StcObject hostRole;
	static StcObject routerRole;

	private StcSystem system;

	public StcProject() throws TrafficException {
		super("project", null);
		project = this;
		// Exposes the project under ::TestCenter::project in the Tcl shell.
		TclShellUtils.setVar(getShell(), "::TestCenter::project", getVariable());
		stcPorts  = new HashMap<String , StcPort >();
	}
	
	public void init() throws TrafficException {
		configProperty("SelectedTechnologyProfiles", "");
		hostRole = new StcObject("DeviceRole", getProject());
		hostRole.configName("Host");
		routerRole = new StcObject("DeviceRole", getProject());
		routerRole.configName("Router");
		// Replaces the port map, so ports registered before init are no longer found by getPort.
		stcPorts  = new HashMap<String , StcPort >();
		// Cleared so that the next getResultOptions builds a new object.
		resultOptions = null;
	}

	public void setViewMode(TestCenter.CountersViewMode mode) throws TrafficException {
		getResultOptions().configResultViewMode(mode);
	}
	
	public void connect(String ip , String sessionManager) throws TrafficException{
		this.ip = ip;
		// ip is kept for reconnect and disconnect.
		this.sessionManager = sessionManager;
		// With a session manager, a new test session is opened before the chassis connect is sent.
		if (sessionManager != null)
			handelShellCommand(new SpirentPerformCommand("CSTestSessionConnect" , new Object [] {"-Host", sessionManager, "-CreateNewTestSession", "True"}));
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.CONNECT, ip));
	}
	
	public void reconnect () throws TrafficException{
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.CONNECT, ip));
	}
	
	public void disconnect() throws TrafficException{
		// The project handle is deleted first. The session is then ended: with a session manager
		// the test session is terminated, otherwise the chassis at ip is disconnected.
		SpirentShellCommand cmd = new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.DELETE, getHandler());
		handelShellCommand(cmd, "");
		ShellCommand command;
		if (sessionManager != null)
			command = new SpirentPerformCommand("CSTestSessionDisconnect" , new Object [] {"-Terminate", "True"});
		else
			command = new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.DISCONNECT, ip);
		handelShellCommand(command, "");
	}

	public void configTestResults(String resultsDirectory) throws TrafficException {
		// The settings object is created as a child of the project each time this runs.
		StcObject results = new StcObject("TestResultSetting" , this, false);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("SaveResultsRelativeTo", "None");
		properties.put("ResultsDirectory", resultsDirectory);
		results.configProperties(properties);
	}
	
	public StcPort addPort(int hub, int slot,int port) throws TrafficException{
		// hub is used only in the map key; StcPort gets just slot and port.
		return addPort(hub , slot , port , new StcPort(getProject(), slot, port));
	}
	
	public StcPort addPort(int hub, int slot,int port, String portHandle) throws TrafficException{
		return addPort(hub , slot , port , new StcPort(getProject() , portHandle));
	}

	public StcPort addPort(int hub, int slot,int port , StcPort stcPort) {
		// A port already stored under the same key is replaced.
		stcPorts.put(getStcPortKey(hub, slot, port), stcPort);
		return stcPort;
	}
	
	public void removePort(int hub, int slot, int port) throws TrafficException {
		// The port must be registered, since getPort returns null otherwise. It is deleted from
		// the chassis before its entry is removed.
		getPort(hub, slot, port).deleteFromChassis();
		stcPorts.remove(getStcPortKey(hub, slot, port));
	}
	
	public StcPort getPort(int hub, int slot,int port) {
		return stcPorts.get(getStcPortKey(hub, slot, port));
	}
	
	public void apply() throws TrafficException{
		handelShellCommand(new SpirentShellCommand(SpirentShellCommand.SPIRENT_FUNCTION.APPLY));
	}
	
	public void saveLogFile(String fileName) throws TrafficException{
		// Logging options are set on an AutomationOptions child of the lazily created system
		// object.
		StcObject ao = new StcObject("AutomationOptions" , getSystem(), false);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("LogLevel", "INFO");
		properties.put("LogTo", fileName);
		ao.configProperties(properties);
	}
	
	public void saveTccFile (String fileName) throws TrafficException{
		handelShellCommand(new SpirentPerformCommand("SaveToTccCommand" , new Object [] {"-FileName", fileName}));
	}
	
	public void loadTccFile(String fileName) throws TrafficException{
		handelShellCommand(new SpirentPerformCommand("LoadFromDatabaseCommand" , new Object [] {"-DatabaseConnectionString", fileName}));
	}
	
	public void saveResults(String fileName) throws TrafficException{
		handelShellCommand(new SpirentPerformCommand("SaveResult", new Object[] {"-databaseConnectionString", fileName}));
	}
	
	public void startAnalyzers(ArrayList<StcPort> recPorts) throws TrafficException{
		controlAnalyzers(recPorts, "analyzerStart");
	}
	
	public void stopAnalyzers(ArrayList<StcPort> recPorts) throws TrafficException{
		controlAnalyzers(recPorts, "analyzerStop");
	}

	public void controlAnalyzers(ArrayList<StcPort> recPorts , String command) throws TrafficException {
		// One analyzer per receive port, so an empty list sends no command.
		StcAnalyzer [] analyzers = getAnalyzers(recPorts.toArray(new StcPort [0])) ; 
		if (analyzers.length > 0)
			handelShellCommand(new SpirentPerformCommand(command , new Object[] {"-analyzerList" , buildHandlesList(analyzers)}));
	}
	
	public StcAnalyzer [] getAnalyzers(StcPort [] recPorts) throws TrafficException{
		StcAnalyzer [] analyzers = new StcAnalyzer[recPorts.length];
		for (int p = 0 ; p < recPorts.length ; p++)
			analyzers[p] = recPorts[p].createAnalyzer(); 
		return analyzers;
	}
	
	public void startGenerators(ArrayList<StcPort> playPorts) throws TrafficException {
		controlGenerators(playPorts, "generatorStart");
	}
	
	public void stopGenerators(ArrayList<StcPort> playPorts) throws TrafficException {
		controlGenerators(playPorts, "generatorStop");
	}

	public void controlGenerators(ArrayList<StcPort> playPorts , String command) throws TrafficException {
		// One generator per play port, so an empty list sends no command.
		StcGenerator [] generators = getGenerators(playPorts.toArray(new StcPort [0])) ; 
		if (generators.length > 0)
			handelShellCommand(new SpirentPerformCommand(command , new Object[] {"-generatorList" , buildHandlesList(generators)}));
	}
	
	public StcGenerator[] getGenerators(StcPort[] playPorts) throws TrafficException{
		StcGenerator [] generators = new StcGenerator[playPorts.length];
		for (int p = 0 ; p < playPorts.length ; p++)
			generators[p] = playPorts[p].createGenerator(); 
		return generators;
	}
	
	public StcSystem getSystem() throws TrafficException{
		// Built on first use; resetSystem clears it so the next call builds a new one.
		if (system == null)
			system = new StcSystem();
		return system;
	}
	public void resetSystem(){
		system = null;
	}
	
	public String getIp() {
		return ip;
	}

	public StcResultOptions getResultOptions() throws TrafficException {
		// Built on first use after construction or after init.
		if (resultOptions == null)
			resultOptions = new StcResultOptions();
		return resultOptions;
	}
	
	public static StcProject getProject() {
		return project;
	}
	
	public static StcObject getHostRole() {
		return hostRole;
	}

	public static StcObject getRouterRole() {
		return routerRole;
	}

	private String getStcPortKey(int hub, int slot, int port){
		// For hub 1, slot 2 and port 3 the key is "1.2.3".
		return hub + "." + slot + "." + port;
	}
}

/*
 * Configures a PPPoE client block on an emulated device. The timer, message and relay-agent
 * setters each build a property map and send it in one configProperties call. readResults reads
 * PppoeClientBlockResults into the inherited results field, which the base class's status and
 * counter methods use.
 */
package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.traffic.TrafficException;
import jsystem.sysobj.traffic.emulations.PppoeClient;

public class StcPppoeClient extends StcPppoeDevice {

	/**
	 * Keyed by PppoeRelayAgentType ordinal, for example the DSL_Forum ordinal maps to DSL_FORUM. A
	 * type missing from the map gives null from get.
	 */
	public static final HashMap<Integer , String> StcPppoeRelayAgentType = new HashMap<Integer, String>();
	static {
		StcPppoeRelayAgentType.put(PppoeClient.PppoeRelayAgentType.RFC_2516.ordinal(), "RFC_2516");
		StcPppoeRelayAgentType.put(PppoeClient.PppoeRelayAgentType.DSL_Forum.ordinal(), "DSL_FORUM");
	}
	
	public StcPppoeClient(StcDevice device) throws TrafficException {
		// A new block; the base constructor also creates the device's pppIf and pppoeIf objects.
		super("PppoeClientBlockConfig", device);
	}

	public StcPppoeClient(StcDevice device, String handle) throws TrafficException {
		// Wraps an existing block by handle; the base class then creates no interface objects.
		super("PppoeClientBlockConfig", device, handle);
	}

	/**
	 * Sets the timeout and maximum attempt count for the PADI and PADR discovery messages.
	 */
	public void configTimers(int padiTimeout, int padiAttempts, int padrTimeout, int padrAttempts) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("PadiTimeout", padiTimeout);
		properties.put("PadiMaxAttempts", padiAttempts);
		properties.put("PadrTimeout", padrTimeout);
		properties.put("PadrMaxAttempts", padrAttempts);
		configProperties(properties);
	}
	
	/**
	 * echoRequestFreq is sent as EchoRequestGenFreq and echoRequestAttempts as
	 * MaxEchoRequestAttempts.
	 */
	public void configMessages(boolean enableAutoRetry, int autoRetryCount, boolean enableEchoRequest, int echoRequestFreq, int echoRequestAttempts) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("EnableAutoRetry", enableAutoRetry);
		properties.put("AutoRetryCount", autoRetryCount);
		properties.put("EnableEchoRequest", enableEchoRequest);
		properties.put("EchoRequestGenFreq", echoRequestFreq);
		properties.put("MaxEchoRequestAttempts", echoRequestAttempts);
		configProperties(properties);
	}
	
	/**
	 * type is a PppoeRelayAgentType ordinal translated through StcPppoeRelayAgentType. The two
	 * include flags choose whether relay-agent data goes into PADI and into PADR.
	 */
	public void configRelayAgent(boolean enableRelayAgent, boolean enablePadi, boolean enablePadr, int type, String circuitId, String remoteOrSessionId) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("EnableRelayAgent", enableRelayAgent);
		properties.put("IncludeRelayAgentInPadi", enablePadi);
		properties.put("IncludeRelayAgentInPadr", enablePadr);
		properties.put("RelayAgentType", StcPppoeRelayAgentType.get(type));
		properties.put("CircuitId", circuitId);
		properties.put("RemoteOrSessionId", remoteOrSessionId);
		configProperties(properties);
	}
	
	@Override
	public void readResults() throws TrafficException {
		// A new results object is built and read on every call.
		results = new StcResults("PppoeClientBlockResults", this, false);
		results.readResults();
	}
}

package jsystem.sysobj.testcenter.objects;

import java.util.HashMap;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;

/**
 * DHCPv4 client block configured on an emulated device.
 */
public class StcDhcpClient extends StcDhcpDevice {

	public StcDhcpClient(StcDevice device) throws TrafficException {
		super("Dhcpv4BlockConfig", device);
	}

	public StcDhcpClient(StcDevice device, String handle)
			throws TrafficException {
		super("Dhcpv4BlockConfig", device, handle);
	}

	/** Builds the list of requested DHCP option codes from the enabled options. */
	public void configureOptionList(boolean enableSubnetMaskOption,
			boolean enableDomainNameServersOption,
			boolean enableDomainNameOption,
			boolean enableStaticRoutersOption,
			boolean enableNetBIOSNameServersOptions,
			boolean enableNetBIOSNodeTypeOption,
			boolean enableNetBIOSScopeOption,
			boolean enableIpAddressLeaseTimeOption,
			boolean enableServerIdentifierOption,
			boolean enableRenewalTimeOption,
			boolean enableRebindingTimeOption) throws TrafficException {

		// Appends standard DHCP option codes in a fixed ascending order, each followed by a space.
		// For example, subnet mask plus lease time gives "1 51 ". With every flag false, an empty
		// string is sent.
		StringBuffer optionList = new StringBuffer();
		if (enableSubnetMaskOption) {
			optionList.append("1 ");
		}
		if (enableDomainNameServersOption) {
			optionList.append("6 ");
		}
		if (enableDomainNameOption) {
			optionList.append("15 ");
		}
		if (enableStaticRoutersOption) {
			optionList.append("33 ");
		}
		if (enableNetBIOSNameServersOptions) {
			optionList.append("44 ");
		}
		if (enableNetBIOSNodeTypeOption) {
			optionList.append("46 ");
		}
		if (enableNetBIOSScopeOption) {
			optionList.append("47 ");
		}
		if (enableIpAddressLeaseTimeOption) {
			optionList.append("51 ");
		}
		if (enableServerIdentifierOption) {
			optionList.append("54 ");
		}
		if (enableRenewalTimeOption) {
			optionList.append("58 ");
		}
		if (enableRebindingTimeOption) {
			optionList.append("59 ");
		}
		 configProperty("OptionList", optionList.toString());

	}

	/**
	 * 
	 * @param enableCircuitId
	 *            Enables the DHCP Relay Agent Information Option - Circuit ID
	 *            Sub-option
	 * @param circuitId
	 *            Specifies the string for the Circuit ID Sub-option
	 * @param enableRemoteId
	 *            Enables the DHCP Relay Agent Information Option - Remote ID
	 *            Sub-option
	 * @param remoteId
	 *            Specifies the string for the Remote ID Sub-option
	 */
	public void configRelay(boolean enableCircuitId, String circuitId,
			boolean enableRemoteId, String remoteId) throws TrafficException {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("EnableCircuitId", enableCircuitId);
		properties.put("CircuitId", circuitId);
		properties.put("EnableRemoteId", enableRemoteId);
		properties.put("RemoteId", remoteId);
		configProperties(properties);
	}

	/**
	 * 
	 * @param hostName
	 *            Specifies the DHCP host name
	 * @param routerOptions
	 *            Specifies if the router option is enabled
	 * @param arpServerId
	 *            Specifies if the DHCP client will process sending ARP requests
	 *            to the DHCP server identifier using VLANs matching the leased
	 *            address vlan
	 * @param autoRetry
	 *            Specifies if DHCP client will try to automatically establish a
	 *            session related to the addressAcquisitionRetryAttemptsCount
	 *            parameter if at first there is no response from the DHCP
	 *            server
	 * @param count
	 *            Specifies the number of times the DHCP client will resend
	 *            messages if it does not receive an acknowledgment from the DHCP
	 *            server
	 * @param broadcastFlag
	 *            Specifies if the DHCP client will require the DHCP server to
	 *            broadcast all responses
	 * @throws TrafficException
	 */
	public void configGeneral(String hostName, boolean routerOptions,
			boolean arpServerId, boolean autoRetry, int count,
			boolean broadcastFlag) throws TrafficException {
		// count is sent as RetryAttempts.
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("HostName", hostName);
		properties.put("EnableRouterOption", routerOptions);
		properties.put("EnableArpServerId", arpServerId);
		properties.put("EnableAutoRetry", autoRetry);
		properties.put("RetryAttempts", count);
		properties.put("UseBroadcastFlag", broadcastFlag);
		configProperties(properties);
	}

	/**
	 * command is a DhcpControl ordinal; the client block is passed as -blockList.
	 */
	@Override
	public void sessionControl(int command) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand(StcDhcpSessionControl
				.get(command), new Object[] { "-blockList", getHandler() }));
	}

	/**
	 * A fresh results object is built on every read, so results always reflect the latest poll.
	 */
	@Override
	public void readResults() throws TrafficException {
		results = new StcResults("Dhcpv4BlockResults", this, false);
		results.readResults();
	}

}

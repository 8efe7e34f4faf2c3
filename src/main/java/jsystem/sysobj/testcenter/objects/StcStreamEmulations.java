package jsystem.sysobj.testcenter.objects;

import java.util.ArrayList;

import jsystem.sysobj.traffic.PacketStream;
import jsystem.sysobj.traffic.TrafficException;

public class StcStreamEmulations extends StcStream {

	public StcStreamEmulations(StcPort port) throws TrafficException {
		super(port);
	}
	
	public StcStreamEmulations(StcPortEmulations port, String handle) throws TrafficException
	{
		super(port, handle);
	}
	
	/**
	 * Binds the stream's source to the given devices.
	 * @param devices devices whose handles are used as the source binding.
	 * @throws TrafficException
	 */
	public void configBindSa(ArrayList<StcDevice> devices, PacketStream.EncapsulationType encap) throws TrafficException
	{
		// buildHandles also sets Filter, so binding source and destination with different
		// encapsulations leaves the Filter of the last call.
		configProperty("SrcBinding", buildHandles(devices, encap));
	}

	/**
	 * Binds the stream's destination to the given devices.
	 * @param devices For every mac address that stream should generate traffic to.
	 * @throws TrafficException
	 */
	public void configBindDa(ArrayList<StcDevice> devices, PacketStream.EncapsulationType encap) throws TrafficException
	{
		configProperty("DstBinding", buildHandles(devices, encap));
		
	}

	protected String buildHandles(ArrayList<StcDevice> devices, PacketStream.EncapsulationType encap) throws TrafficException
	{
		StringBuffer handles = new StringBuffer();
		// Encapsulation types not listed here return an empty string and leave Filter unchanged.
		switch(encap)
		{
		case EthernetII:
			for(StcDevice device : devices)
			{
				// Handles are separated by spaces, with a trailing space.
				handles.append(device.getMac().getHandler() + " ");
			}
			configProperty("Filter", "EthernetII");
			break;
		case VLAN:
			for(StcDevice device : devices)
			{
				handles.append(device.getLastVlan().getHandler() + " ");
			}
			configProperty("Filter", "VLAN");
			break;
		case PPPOE:
			for(StcDevice device : devices)
			{
				// PPPoE binds the device's PPPoE layer, while PPP below binds the PPP layer of the
				// same device block.
				handles.append(device.getPppoe().getPppoe().getHandler() + " ");
			}
			configProperty("Filter", "PPPoE");
			break;
		case PPP:
			for(StcDevice device : devices)
			{
				handles.append(device.getPppoe().getPpp().getHandler() + " ");
			}
			configProperty("Filter", "PPP");
			break;
		case IPv4:
			for(StcDevice device : devices)
			{
				handles.append(device.getIp().getHandler() + " ");
			}
			configProperty("Filter", "IPv4");
			break;
		}
		return handles.toString();
	}
	
	/**
	 * Binds the stream's destination to the given devices and multicast groups.
	 * @param devices For every mac address that stream should generate traffic to.
	 * @throws TrafficException
	 */
	public void configBindDa(ArrayList<StcDevice> devices, ArrayList<StcMcastGroup> mcastGroups, PacketStream.EncapsulationType encap) throws TrafficException 
	{
		// Multicast group handles are appended after the device handles.
		String handles = buildHandles(devices, encap);
		for(StcMcastGroup group : mcastGroups)
		{
			handles += group.getIpv4NetworkBlock().getHandler() + " ";
		}
		configProperty("DstBinding",  handles);
	}	
}

/*
 * Capture object created under a port in receive mode and driven by perform commands that pass its
 * handle as the capture proxy id. start, stop and save send CaptureStart, CaptureStop and
 * CaptureDataSave. getPkt loads one frame into the cPacket array and returns its PacketData.
 */
package jsystem.sysobj.testcenter.objects;

import jsystem.sysobj.spirent.tcl.SpirentPerformCommand;
import jsystem.sysobj.traffic.TrafficException;

public class StcCapture extends StcObject {

	public StcCapture(StcPort port) throws TrafficException {
		super("capture", port, false);
		configProperty("srcMode", "RX_MODE");

	}

	public void start() throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("CaptureStart", new Object[] { "-captureProxyId", getHandler() }));
	}

	public void stop() throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("CaptureStop", new Object[] { "-captureProxyId", getHandler() }));
	}

	public void save(String file) throws TrafficException {
		handelShellCommand(new SpirentPerformCommand("CaptureDataSave",
				new Object[] { "-captureProxyId", getHandler(), "-FileName", file }));
	}

	public int getPktCount() throws TrafficException {
		// Throws NumberFormatException if the PktCount property is not an integer.
		return Integer.parseInt(getProperty("PktCount"));
	}

	public String getPkt(int index) throws TrafficException {
		getArray("cPacket", "stc::perform CaptureGetFrame -CaptureProxyId " + getHandler() + " -FrameIndex " + index);
		return this.getAttrArrayVal("cPacket", "PacketData");
	}

}

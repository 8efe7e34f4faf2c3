/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.traffic.headers.l3;

/**
 * The IPv4 type-of-service byte.
 */
public class TosField {
	/** 0..7. */
	private int precedence = 0;
	private boolean delay = false;
	private boolean throughput = false;
	private boolean reliability = false;
	private boolean cost = false;
	private boolean reserved = false;

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}

	public boolean isThroughput() {
		return throughput;
	}

	public void setThroughput(boolean throughput) {
		this.throughput = throughput;
	}

	public boolean isReliability() {
		return reliability;
	}

	public void setReliability(boolean reliability) {
		this.reliability = reliability;
	}

	public boolean isCost() {
		return cost;
	}

	public void setCost(boolean cost) {
		this.cost = cost;
	}

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}
}

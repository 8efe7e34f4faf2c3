/* Small replacement for outside framework code: only the members this driver calls. */
package jsystem.sysobj.scripting.tcl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A Tcl interpreter: a tclsh child process (its path is the system property "tclsh", default
 * "tclsh"). Each script is sent with its length, evaluated in the global scope, and answered with
 * a status line, a length line and the result.
 */
public class TclShell {

	/**
	 * Reads scripts framed by their length, evaluates them, answers "status length" and the
	 * result. What the scripts print to stdout goes to stderr, so it can't break the framing.
	 */
	private static final String LOOP = "fconfigure stdin -translation binary -encoding utf-8\n"
			+ "fconfigure stdout -translation binary\n"
			+ "rename puts ::__puts\n"
			+ "proc puts args {set i [lsearch -exact $args stdout]; if {$i >= 0} {lset args $i stderr}"
			+ " elseif {[llength $args] == 1 || ([llength $args] == 2 && [lindex $args 0] eq {-nonewline})}"
			+ " {set args [linsert $args end-1 stderr]}; ::__puts {*}$args}\n"
			+ "while {[gets stdin len] >= 0} {\n"
			+ " set code [catch {uplevel #0 [read stdin $len]} res]\n"
			+ " set out [encoding convertto utf-8 $res]\n"
			+ " ::__puts -nonewline stdout \"$code [string length $out]\\n$out\"; flush stdout\n"
			+ "}\n";

	private final Process process;
	private final Writer in;
	private final InputStream out;

	public TclShell() throws IOException {
		process = new ProcessBuilder(System.getProperty("tclsh", "tclsh")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		out = process.getInputStream();
		in.write(LOOP);
		in.flush();
	}

	/**
	 * @return the script's result
	 * @throws Exception with Tcl's message when the script fails
	 */
	public synchronized String evaluate(String script) throws Exception {
		// The loop reads characters, so the frame length counts characters, not bytes.
		in.write(script.length() + "\n");
		in.write(script);
		in.flush();
		String[] header = readLine().split(" ");
		byte[] result = new byte[Integer.parseInt(header[1])];
		for (int n = 0; n < result.length;) {
			int r = out.read(result, n, result.length - n);
			if (r < 0) {
				throw new IOException("tclsh ended");
			}
			n += r;
		}
		String value = new String(result, StandardCharsets.UTF_8);
		if (!header[0].equals("0")) {
			throw new Exception("Tcl error in \"" + (script.length() > 200 ? script.substring(0, 200) + "..." : script) + "\": " + value);
		}
		return value;
	}

	public void source(String file) throws Exception {
		evaluate("source {" + new File(file).getPath().replace("\\", "/") + "}");
	}

	public void source(InputStream stream) throws Exception {
		StringBuilder script = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				script.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		evaluate(script.toString());
	}

	public void close() {
		process.destroy();
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = out.read(); c != '\n'; c = out.read()) {
			if (c < 0) {
				throw new IOException("tclsh ended");
			}
			line.write(c);
		}
		return line.toString("UTF-8");
	}
}

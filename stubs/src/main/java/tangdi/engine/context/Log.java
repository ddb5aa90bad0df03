/*
 * Stand-in for the integration engine's log (stubs/, see README): written to the console.
 */
package tangdi.engine.context;

public class Log {

	public static void info(String msg) {
		System.out.println("[INFO] " + msg);
	}

	public static void info(String format, Object... args) {
		info(String.format(format, args));
	}

	public static void error(String msg) {
		System.err.println("[ERROR] " + msg);
	}

	public static void error(String format, Object... args) {
		error(String.format(format, args));
	}
}

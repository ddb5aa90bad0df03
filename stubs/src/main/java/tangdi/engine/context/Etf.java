/*
 * Stand-in for the integration engine's flow context (stubs/, see README): the named values of
 * one flow, null for a name that was never set.
 */
package tangdi.engine.context;

import java.util.Map;
import java.util.TreeMap;

public class Etf {

	private static final Map<String, String> values = new TreeMap<String, String>();

	public static String getChildValue(String name) {
		return values.get(name);
	}

	public static void setChildValue(String name, String value) {
		values.put(name, value);
	}

	/** 整个上下文（引擎打印它，新的流程先清空它） */
	public static Map<String, String> values() {
		return values;
	}
}

/*
 * Stand-in for the integration engine (stubs/, see README): calls one component's static method
 * by its @Named name, as the engine does.
 *   Engine <class> <name> key=value ...
 * Each @Named parameter is bound from the argument of that name (null when absent), every
 * key=value is put into the context as well, and the return code and the context are printed.
 */
package tangdi.engine;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import tangdi.engine.context.Etf;

public class Engine {

	public static Object call(Class<?> component, String name, Map<String, String> args) throws Exception {
		for (Method m : component.getMethods()) {
			Named named = m.getAnnotation(Named.class);
			if (named == null || !named.value().equals(name)) {
				continue;
			}
			Etf.values().putAll(args);
			Parameter[] params = m.getParameters();
			Object[] values = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				values[i] = args.get(params[i].getAnnotation(Named.class).value());
			}
			return m.invoke(null, values);
		}
		throw new IllegalArgumentException("no @Named(\"" + name + "\") in " + component.getName());
	}

	public static void main(String[] argv) throws Exception {
		if (argv.length < 2) {
			System.err.println("usage: Engine <class> <name> key=value ...");
			System.exit(2);
		}
		Map<String, String> args = new HashMap<String, String>();
		for (int i = 2; i < argv.length; i++) {
			int eq = argv[i].indexOf('=');
			args.put(argv[i].substring(0, eq), argv[i].substring(eq + 1));
		}
		Object code = call(Class.forName(argv[0]), argv[1], args);
		System.out.println("return: " + code);
		System.out.println("context: " + Etf.values());
	}
}

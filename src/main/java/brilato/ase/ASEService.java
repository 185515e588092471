package brilato.ase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Runs functions registered by name on named variables.
 */
public class ASEService {

	private Map<String, Function<Map<String, Object>, Object>> functions = new HashMap<String, Function<Map<String, Object>, Object>>();

	/**
	 * @param name name the function is called by
	 * @param function function of the variables
	 */
	public void registerFunction(String name, Function<Map<String, Object>, Object> function) {
		functions.put(name, function);
	}

	/**
	 * @return a builder of an execution of a registered function
	 */
	public ExecutionBuilder createExecutionBuilder() {
		return new ExecutionBuilder(functions);
	}
}

package brilato.ase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds and runs the execution of a registered function.
 */
public class ExecutionBuilder {

	private Map<String, Function<Map<String, Object>, Object>> functions;
	private String function;
	private Map<String, Object> variables = new HashMap<String, Object>();

	ExecutionBuilder(Map<String, Function<Map<String, Object>, Object>> functions) {
		this.functions = functions;
	}

	/**
	 * @param name name of the registered function
	 * @return this builder
	 */
	public ExecutionBuilder setFunction(String name) {
		this.function = name;
		return this;
	}

	/**
	 * @param name name of the variable
	 * @param value value of the variable
	 * @return this builder
	 */
	public ExecutionBuilder putVariable(String name, Object value) {
		variables.put(name, value);
		return this;
	}

	/**
	 * Runs the function on the variables.
	 * @return the RunnableScript that ran, holding the result
	 */
	public Runnable execute() {
		if (!functions.containsKey(function)) {
			throw new IllegalArgumentException("Unknown function: " + function);
		}
		RunnableScript script = new RunnableScript(functions.get(function), variables);
		script.run();
		return script;
	}
}

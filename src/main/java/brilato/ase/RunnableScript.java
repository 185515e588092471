package brilato.ase;

import java.util.Map;
import java.util.function.Function;

/**
 * A function applied to its variables, keeping the result.
 */
public class RunnableScript implements Runnable {

	private Function<Map<String, Object>, Object> function;
	private Map<String, Object> variables;
	private Object result;

	RunnableScript(Function<Map<String, Object>, Object> function, Map<String, Object> variables) {
		this.function = function;
		this.variables = variables;
	}

	/**
	 * Applies the function to the variables.
	 */
	@Override
	public void run() {
		result = function.apply(variables);
	}

	/**
	 * @return the value of the last run
	 */
	public Object getResult() {
		return result;
	}
}

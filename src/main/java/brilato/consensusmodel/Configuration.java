package brilato.consensusmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The problem and the parameters handed to a consensus model, by name.
 */
public class Configuration {

	private Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * @param key
	 * @return the value under key, or null
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void setValue(String key, Object value) {
		values.put(key, value);
	}
}

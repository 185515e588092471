package brilato.consensusmodel.cluster;

import brilato.pr.PR;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A cluster of experts with their preference relations.
 */
public class ClusterFPR implements Cloneable {

	private int id;
	private List<Integer> experts = new LinkedList<Integer>();
	private Map<Integer, PR> preferences = new HashMap<Integer, PR>();

	/**
	 * @param id id of the cluster, the index of its alternative
	 */
	public ClusterFPR(int id) {
		this.id = id;
	}

	/**
	 * @param expert expert id
	 * @param preference relation of the expert
	 */
	public void addExpert(int expert, PR preference) {
		experts.add(expert);
		preferences.put(expert, preference);
	}

	/**
	 * @return id of the cluster
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return expert ids
	 */
	public List<Integer> getExperts() {
		return experts;
	}

	/**
	 * @return relations keyed by expert id
	 */
	public Map<Integer, PR> getPreferences() {
		return preferences;
	}

	/**
	 * @param expert expert id
	 * @return relation of the expert
	 */
	public PR getPreferencesExpert(int expert) {
		return preferences.get(expert);
	}

	/**
	 * @return a copy of the cluster holding clones of the relations
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ClusterFPR cluster = new ClusterFPR(id);
		for (Integer expert : experts) {
			cluster.addExpert(expert, (PR) preferences.get(expert).clone());
		}
		return cluster;
	}
}

package brilato.consensusmodel;

/**
 * A recommendation to change the preference of a cluster, or of one of its experts, on a pair of
 * alternatives (1-based). Expert id -1 addresses the whole cluster.
 */
public class Recommendation {

	private int idCluster;
	private int idAlternative1;
	private int idAlternative2;
	private int idExpert;
	private EChangeType direction;

	/**
	 * @param idCluster
	 * @param idAlternative1
	 * @param idAlternative2
	 * @param idExpert expert id, or -1 for the whole cluster
	 * @param direction
	 */
	public Recommendation(int idCluster, int idAlternative1, int idAlternative2, int idExpert, EChangeType direction) {
		this.idCluster = idCluster;
		this.idAlternative1 = idAlternative1;
		this.idAlternative2 = idAlternative2;
		this.idExpert = idExpert;
		this.direction = direction;
	}

	/**
	 * @return id of the cluster
	 */
	public int getIdCluster() {
		return idCluster;
	}

	/**
	 * @return first alternative, 1-based
	 */
	public int getIdAlternative1() {
		return idAlternative1;
	}

	/**
	 * @return second alternative, 1-based
	 */
	public int getIdAlternative2() {
		return idAlternative2;
	}

	/**
	 * @return expert id, or -1 for the whole cluster
	 */
	public int getIdExpert() {
		return idExpert;
	}

	/**
	 * @return direction of the change
	 */
	public EChangeType getDirection() {
		return direction;
	}
}

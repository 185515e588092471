package brilato.hpr.valuation;

/**
 * A degree given by an expert. Id -1 means no single expert.
 */
public class ExpertDegree {

	private int id;
	private float degree;

	/**
	 * Degree 0 of no single expert.
	 */
	public ExpertDegree() {
		this(-1, 0.0f);
	}

	/**
	 * @param id expert id, or -1
	 * @param degree
	 */
	public ExpertDegree(int id, float degree) {
		this.id = id;
		this.degree = degree;
	}

	/**
	 * @return expert id, or -1
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return degree
	 */
	public float getDegree() {
		return degree;
	}
}

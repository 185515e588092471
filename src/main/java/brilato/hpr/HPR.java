package brilato.hpr;

import brilato.fpr.FPR;
import brilato.hpr.valuation.ExpertDegree;
import brilato.hpr.valuation.HesitantNumericValuation;

import java.util.List;

/**
 * Hesitant preference relation: each cell holds the degrees of several experts.
 */
public class HPR implements Cloneable {

	private int id;
	private int nExperts;
	private int numberOfAlternatives;
	private HesitantNumericValuation[][] preferences;

	/**
	 * @param id id of the group
	 * @param nExperts number of degrees in each cell
	 * @param numberOfAlternatives
	 */
	public HPR(int id, int nExperts, int numberOfAlternatives) {
		this.id = id;
		this.nExperts = nExperts;
		this.numberOfAlternatives = numberOfAlternatives;
	}

	/**
	 * @return id of the group
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return number of degrees in each cell
	 */
	public int getNExperts() {
		return nExperts;
	}

	/**
	 * @return number of alternatives
	 */
	public int getNumberOfAlternatives() {
		return numberOfAlternatives;
	}

	/**
	 * @return matrix of hesitant values
	 */
	public HesitantNumericValuation[][] getPreferences() {
		return preferences;
	}

	/**
	 * @param preferences matrix of hesitant values
	 */
	public void setPreferences(HesitantNumericValuation[][] preferences) {
		this.preferences = preferences;
	}

	/**
	 * @param i
	 * @param j
	 * @return hesitant value of cell (i, j)
	 */
	public HesitantNumericValuation getValue(int i, int j) {
		return preferences[i][j];
	}

	/**
	 * @return a copy whose cells are new valuations holding the same degrees
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		HPR hpr = (HPR) super.clone();
		hpr.preferences = new HesitantNumericValuation[numberOfAlternatives][numberOfAlternatives];
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = 0; j < numberOfAlternatives; j++) {
				hpr.preferences[i][j] = copy(preferences[i][j]);
			}
		}
		return hpr;
	}

	private static HesitantNumericValuation copy(HesitantNumericValuation valuation) {
		HesitantNumericValuation copy = new HesitantNumericValuation();
		for (ExpertDegree degree : valuation.getHesitantValues()) {
			copy.addHesitantValue(degree);
		}
		return copy;
	}

	/**
	 * Euclidean distance between two relations: square root of the mean, over the cells above the
	 * diagonal, of the squared distance of the cells.
	 * @param other
	 * @return distance
	 */
	public double distanceEuclideanHesitantPreferenceRelations(HPR other) {
		double sum = 0.0;
		int cells = 0;
		for (int i = 0; i < numberOfAlternatives - 1; i++) {
			for (int j = i + 1; j < numberOfAlternatives; j++) {
				double distance = preferences[i][j].distanceEuclideanHesitantFuzzySet(other.getValue(i, j));
				sum += distance * distance;
				cells++;
			}
		}
		return Math.sqrt(sum / cells);
	}

	/**
	 * Similarity of two relations cell by cell, diagonal included.
	 * @param other
	 * @return FPR whose cell (i, j) is 1 - the distance of the cells
	 */
	public FPR similarityMatrixHesitantPreferenceRelations(HPR other) {
		Float[][] similarity = new Float[numberOfAlternatives][numberOfAlternatives];
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = 0; j < numberOfAlternatives; j++) {
				similarity[i][j] = (float) (1 - preferences[i][j].distanceEuclideanHesitantFuzzySet(other.getValue(i, j)));
			}
		}
		FPR fpr = new FPR();
		fpr.prepareStructureForPreferences(similarity);
		return fpr;
	}

	/**
	 * Cohesion of the relation: 1 - the mean, over the cells above the diagonal, of the spread
	 * (largest - smallest degree) of the cell.
	 * @return cohesion
	 */
	public double computeCohesionHesitantPreferenceRelation() {
		double sum = 0.0;
		int cells = 0;
		for (int i = 0; i < numberOfAlternatives - 1; i++) {
			for (int j = i + 1; j < numberOfAlternatives; j++) {
				float min = Float.MAX_VALUE;
				float max = -Float.MAX_VALUE;
				for (ExpertDegree degree : preferences[i][j].getHesitantValues()) {
					min = Math.min(min, degree.getDegree());
					max = Math.max(max, degree.getDegree());
				}
				sum += max - min;
				cells++;
			}
		}
		return 1 - sum / cells;
	}

	/**
	 * Collective relation: the k-th degree of each cell, in increasing order, is the weighted sum of
	 * the k-th degrees of the relations. Every cell must hold the same number of degrees.
	 * @param relations
	 * @param weights one weight per relation
	 * @return HPR with id -1
	 */
	public static HPR weightedAverage(List<HPR> relations, Double[] weights) {
		int n = relations.get(0).getNumberOfAlternatives();
		int l = relations.get(0).getValue(0, 0).getNumHesitantValues();
		HesitantNumericValuation[][] preferences = new HesitantNumericValuation[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				float[] sum = new float[l];
				for (int g = 0; g < relations.size(); g++) {
					HesitantNumericValuation sorted = copy(relations.get(g).getValue(i, j));
					sorted.OrderHesitantDegreesIncreasing();
					for (int k = 0; k < l; k++) {
						sum[k] += weights[g] * sorted.getHesitantValues().get(k).getDegree();
					}
				}
				preferences[i][j] = new HesitantNumericValuation();
				for (int k = 0; k < l; k++) {
					preferences[i][j].addHesitantValue(new ExpertDegree(-1, sum[k]));
				}
			}
		}
		HPR collective = new HPR(-1, l, n);
		collective.setPreferences(preferences);
		return collective;
	}
}

package brilato.hpr.valuation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Hesitant fuzzy element: the degrees of several experts, kept in insertion order.
 */
public class HesitantNumericValuation {

	private List<ExpertDegree> hesitantValues = new LinkedList<ExpertDegree>();

	/**
	 * @param value degree to add
	 */
	public void addHesitantValue(ExpertDegree value) {
		hesitantValues.add(value);
	}

	/**
	 * @return the list of degrees
	 */
	public List<ExpertDegree> getHesitantValues() {
		return hesitantValues;
	}

	/**
	 * @return number of degrees
	 */
	public int getNumHesitantValues() {
		return hesitantValues.size();
	}

	/**
	 * @return a new valuation holding (id, 1 - degree) for each degree, in the same order
	 */
	public HesitantNumericValuation getReciprocalHesitantValues() {
		HesitantNumericValuation reciprocal = new HesitantNumericValuation();
		for (ExpertDegree value : hesitantValues) {
			reciprocal.addHesitantValue(new ExpertDegree(value.getId(), 1 - value.getDegree()));
		}
		return reciprocal;
	}

	/**
	 * Sorts the degrees in increasing order.
	 */
	public void OrderHesitantDegreesIncreasing() {
		hesitantValues.sort(Comparator.comparingDouble(ExpertDegree::getDegree));
	}

	/**
	 * Euclidean distance between two hesitant fuzzy elements. Both are taken in increasing order and
	 * the shorter one is extended by repeating its largest degree.
	 * @param other
	 * @return distance in [0, 1]
	 */
	public double distanceEuclideanHesitantFuzzySet(HesitantNumericValuation other) {
		float[] degrees = sortedDegrees();
		float[] otherDegrees = other.sortedDegrees();
		int l = Math.max(degrees.length, otherDegrees.length);
		double sum = 0.0;
		for (int k = 0; k < l; k++) {
			double difference = degrees[Math.min(k, degrees.length - 1)] - otherDegrees[Math.min(k, otherDegrees.length - 1)];
			sum += difference * difference;
		}
		return Math.sqrt(sum / l);
	}

	/**
	 * Euclidean distance between the degrees and a single value.
	 * @param value
	 * @return distance
	 */
	public double distanceValorHesitant(float value) {
		double sum = 0.0;
		for (ExpertDegree hesitantValue : hesitantValues) {
			double difference = hesitantValue.getDegree() - value;
			sum += difference * difference;
		}
		return Math.sqrt(sum / hesitantValues.size());
	}

	/**
	 * Farhadinia score: the degrees in increasing order weighted by their position.
	 * @return sum of k * h_k divided by sum of k
	 */
	public float computeFscoreFahradiniaHesitantFuzzySet() {
		float[] degrees = sortedDegrees();
		float sum = 0.0f;
		float positions = 0.0f;
		for (int k = 1; k <= degrees.length; k++) {
			sum += k * degrees[k - 1];
			positions += k;
		}
		return sum / positions;
	}

	private float[] sortedDegrees() {
		float[] degrees = new float[hesitantValues.size()];
		int k = 0;
		for (ExpertDegree value : hesitantValues) {
			degrees[k++] = value.getDegree();
		}
		Arrays.sort(degrees);
		return degrees;
	}
}

package brilato.consensusmodel.clustering;

import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.fpr.FPR;

import java.util.List;

/**
 * Fuzzy c-means clustering of experts, one cluster per alternative.
 */
public class FuzzyCMeansFPR {

	private static final int MAX_ITERATIONS = 100;
	private static final double EPSILON = 1e-6;

	/**
	 * Clusters the experts with fuzzy c-means (fuzzifier 2) and the Minkowski distance of order p.
	 * Each expert then goes to the cluster of its largest membership, ties to the lower id.
	 * @param alternatives
	 * @param experts
	 * @param preferences relation of each expert
	 * @param previousClusters clusters that seed the centres, or null
	 * @param p order of the Minkowski distance
	 * @return one cluster per alternative
	 */
	public static List<ClusterFPR> doClusteringFuzzyCMeansClusterForEachAlternative(String[] alternatives, String[] experts, FPR[] preferences, List<ClusterFPR> previousClusters, int p) {
		double[][] points = FuzzyKMeansFPR.points(preferences);
		double[][] centres = FuzzyKMeansFPR.initialCentres(alternatives.length, points, previousClusters);
		double[][] membership = new double[points.length][centres.length];
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			for (int e = 0; e < points.length; e++) {
				computeMembership(points[e], centres, p, membership[e]);
			}
			double move = 0.0;
			for (int k = 0; k < centres.length; k++) {
				double[] centre = new double[centres[k].length];
				double weight = 0.0;
				for (int e = 0; e < points.length; e++) {
					double u = membership[e][k] * membership[e][k];
					weight += u;
					for (int d = 0; d < centre.length; d++) {
						centre[d] += u * points[e][d];
					}
				}
				if (weight > 0.0) {
					for (int d = 0; d < centre.length; d++) {
						centre[d] /= weight;
					}
					move = Math.max(move, FuzzyKMeansFPR.minkowski(centre, centres[k], p));
					centres[k] = centre;
				}
			}
			if (move < EPSILON) {
				break;
			}
		}
		int[] assignment = new int[points.length];
		for (int e = 0; e < points.length; e++) {
			for (int k = 1; k < centres.length; k++) {
				if (membership[e][k] > membership[e][assignment[e]]) {
					assignment[e] = k;
				}
			}
		}
		return FuzzyKMeansFPR.buildClusters(alternatives.length, preferences, assignment);
	}

	private static void computeMembership(double[] point, double[][] centres, int p, double[] membership) {
		double[] distances = new double[centres.length];
		for (int k = 0; k < centres.length; k++) {
			distances[k] = FuzzyKMeansFPR.minkowski(point, centres[k], p);
			if (distances[k] == 0.0) {
				// A point that sits on a centre belongs to it fully.
				for (int j = 0; j < centres.length; j++) {
					membership[j] = j == k ? 1.0 : 0.0;
				}
				return;
			}
		}
		for (int k = 0; k < centres.length; k++) {
			double sum = 0.0;
			for (int j = 0; j < centres.length; j++) {
				sum += (distances[k] / distances[j]) * (distances[k] / distances[j]);
			}
			membership[k] = 1.0 / sum;
		}
	}
}

package brilato.consensusmodel.clustering;

import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.fpr.FPR;

import java.util.LinkedList;
import java.util.List;

/**
 * K-means clustering of experts, one cluster per alternative.
 */
public class FuzzyKMeansFPR {

	private static final int MAX_ITERATIONS = 100;

	/**
	 * Clusters the experts with k-means and Euclidean distance. Each expert goes to its nearest
	 * centre, ties to the lower id; an empty cluster keeps its centre.
	 * @param alternatives
	 * @param experts
	 * @param preferences relation of each expert
	 * @param previousClusters clusters that seed the centres, or null
	 * @return one cluster per alternative
	 */
	public static List<ClusterFPR> doClusteringKMeans(String[] alternatives, String[] experts, FPR[] preferences, List<ClusterFPR> previousClusters) {
		double[][] points = points(preferences);
		double[][] centres = initialCentres(alternatives.length, points, previousClusters);
		int[] assignment = new int[points.length];
		boolean moved = true;
		for (int iteration = 0; moved && iteration < MAX_ITERATIONS; iteration++) {
			moved = false;
			for (int e = 0; e < points.length; e++) {
				int nearest = 0;
				for (int k = 1; k < centres.length; k++) {
					if (minkowski(points[e], centres[k], 2) < minkowski(points[e], centres[nearest], 2)) {
						nearest = k;
					}
				}
				if (iteration == 0 || assignment[e] != nearest) {
					moved = true;
					assignment[e] = nearest;
				}
			}
			for (int k = 0; k < centres.length; k++) {
				double[] centre = new double[points[0].length];
				int members = 0;
				for (int e = 0; e < points.length; e++) {
					if (assignment[e] == k) {
						members++;
						for (int d = 0; d < centre.length; d++) {
							centre[d] += points[e][d];
						}
					}
				}
				if (members > 0) {
					for (int d = 0; d < centre.length; d++) {
						centres[k][d] = centre[d] / members;
					}
				}
			}
		}
		return buildClusters(alternatives.length, preferences, assignment);
	}

	/**
	 * Each expert as a point: the cells above the diagonal of its relation.
	 */
	static double[][] points(FPR[] preferences) {
		double[][] points = new double[preferences.length][];
		for (int e = 0; e < preferences.length; e++) {
			int n = preferences[e].getNumberOfAlternatives();
			points[e] = new double[n * (n - 1) / 2];
			int d = 0;
			for (int i = 0; i < n - 1; i++) {
				for (int j = i + 1; j < n; j++) {
					points[e][d++] = (Float) preferences[e].getValue(new Object[] {i, j});
				}
			}
		}
		return points;
	}

	/**
	 * The centre of cluster k is the mean of the experts that were in previous cluster k or, when
	 * there is none, the relation in which alternative k is preferred to every other one.
	 */
	static double[][] initialCentres(int nAlternatives, double[][] points, List<ClusterFPR> previousClusters) {
		double[][] centres = new double[nAlternatives][];
		for (int k = 0; k < nAlternatives; k++) {
			FPR prototype = new FPR(nAlternatives);
			for (int j = 0; j < nAlternatives; j++) {
				if (j != k) {
					prototype.setValueSymmetrically(k, j, 1.0f);
				}
			}
			centres[k] = points(new FPR[] {prototype})[0];
		}
		if (previousClusters != null) {
			for (ClusterFPR cluster : previousClusters) {
				if (!cluster.getExperts().isEmpty()) {
					double[] centre = new double[centres[0].length];
					for (Integer expert : cluster.getExperts()) {
						for (int d = 0; d < centre.length; d++) {
							centre[d] += points[expert][d] / cluster.getExperts().size();
						}
					}
					centres[cluster.getId()] = centre;
				}
			}
		}
		return centres;
	}

	/**
	 * Minkowski distance of order p.
	 */
	static double minkowski(double[] a, double[] b, int p) {
		double sum = 0.0;
		for (int d = 0; d < a.length; d++) {
			sum += Math.pow(Math.abs(a[d] - b[d]), p);
		}
		return Math.pow(sum, 1.0 / p);
	}

	/**
	 * One cluster per alternative, holding the experts assigned to it.
	 */
	static List<ClusterFPR> buildClusters(int nAlternatives, FPR[] preferences, int[] assignment) {
		List<ClusterFPR> clusters = new LinkedList<ClusterFPR>();
		for (int k = 0; k < nAlternatives; k++) {
			ClusterFPR cluster = new ClusterFPR(k);
			for (int e = 0; e < assignment.length; e++) {
				if (assignment[e] == k) {
					cluster.addExpert(e, preferences[e]);
				}
			}
			clusters.add(cluster);
		}
		return clusters;
	}
}

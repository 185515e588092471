/*
 * Tests the two expert-clustering routines on four experts over four alternatives, where cluster k
 * holds the experts that prefer alternative k. Both routines get the same inputs and must give the
 * same clusters, both with no previous clusters and with previous clusters that seed the centres.
 * Also tests the one-dimensional hierarchical clustering of values and the error raised for an
 * unknown service function.
 */
package brilato.consensusmodel.clustering;

import static brilato.consensusmodel.Rodriguez2017HierarchicalClusteringTest.fpr;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brilato.consensumodel.addon.E4DIAddon;
import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.fpr.FPR;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ClusteringTest {

	private static final String[] ALTERNATIVES = {"a1", "a2", "a3", "a4"};
	private static final String[] EXPERTS = {"e1", "e2", "e3", "e4"};

	/**
	 * Experts 0 and 1 agree in preferring the first alternative, experts 2 and 3 the second. Fuzzy
	 * c-means spreads its free centres over experts who differ, so the groups agree exactly.
	 */
	private static FPR[] preferences() {
		return new FPR[] {fpr(4, 0.9f, 0.8f, 0.9f, 0.5f, 0.5f, 0.5f), fpr(4, 0.9f, 0.8f, 0.9f, 0.5f, 0.5f, 0.5f),
				fpr(4, 0.1f, 0.5f, 0.5f, 0.9f, 0.8f, 0.5f), fpr(4, 0.1f, 0.5f, 0.5f, 0.9f, 0.8f, 0.5f)};
	}

	private static List<List<ClusterFPR>> bothClusterings(List<ClusterFPR> previousClusters) {
		// Both routines are given the same fresh relations, so each result can be checked against
		// the same expected experts.
		return Arrays.asList(FuzzyKMeansFPR.doClusteringKMeans(ALTERNATIVES, EXPERTS, preferences(), previousClusters),
				FuzzyCMeansFPR.doClusteringFuzzyCMeansClusterForEachAlternative(ALTERNATIVES, EXPERTS, preferences(), previousClusters, 2));
	}

	private static void assertExperts(List<ClusterFPR> clusters, List<?>... experts) {
		assertEquals(experts.length, clusters.size());
		for (int k = 0; k < experts.length; k++) {
			// Cluster k must have id k, and its experts are compared as a list in order.
			assertEquals(k, clusters.get(k).getId());
			assertEquals(experts[k], clusters.get(k).getExperts());
		}
	}

	@Test
	public void expertsGoToTheClusterOfThePreferredAlternative() {
		for (List<ClusterFPR> clusters : bothClusterings(null)) {
			// Empty clusters are still returned for alternatives that no one prefers.
			assertExperts(clusters, Arrays.asList(0, 1), Arrays.asList(2, 3), Arrays.asList(), Arrays.asList());
		}
	}

	@Test
	public void previousClustersSeedTheCentres() {
		// Experts 2 and 3 were in the cluster of the third alternative and have not changed.
		List<ClusterFPR> previousClusters = new LinkedList<ClusterFPR>();
		for (int k = 0; k < ALTERNATIVES.length; k++) {
			previousClusters.add(new ClusterFPR(k));
		}
		FPR[] preferences = preferences();
		previousClusters.get(0).addExpert(0, preferences[0]);
		previousClusters.get(0).addExpert(1, preferences[1]);
		previousClusters.get(2).addExpert(2, preferences[2]);
		previousClusters.get(2).addExpert(3, preferences[3]);
		for (List<ClusterFPR> clusters : bothClusterings(previousClusters)) {
			// Experts 2 and 3 stay in cluster 2 even though they prefer alternative 1, which shows
			// that the previous clusters set the starting centres.
			assertExperts(clusters, Arrays.asList(0, 1), Arrays.asList(), Arrays.asList(2, 3), Arrays.asList());
		}
	}

	@Test
	public void hierarchicalClusteringJoinsTheClosestValuesInRuns() {
		Integer[][] groups = HierarchicalClustering.cluster(new Float[] {0.9f, 0.1f, 0.5f, 0.15f, 0.6f, 0.95f}, 3);
		// groups[1] lists the indexes sorted by value: 0.1, 0.15, 0.5, 0.6, 0.9, 0.95.
		assertArrayEquals(new Integer[] {1, 3, 2, 4, 0, 5}, groups[1]);
		// groups[0] gives the group of each sorted position, so the three groups are the runs of
		// neighbouring values.
		assertArrayEquals(new Integer[] {1, 1, 2, 2, 3, 3}, groups[0]);
	}

	@Test
	public void unknownFunctionIsNamed() {
		try {
			E4DIAddon.aseService.createExecutionBuilder().setFunction("missing").execute();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("missing"));
			// Returning from the catch ends the test; the AssertionError is thrown only when no
			// exception was raised.
			return;
		}
		throw new AssertionError("no exception");
	}
}

/*
 * Tests the hierarchical-clustering consensus model. Helpers build fuzzy relations from their
 * upper cells, put them into clusters and hesitant relations, and give each model a seeded random
 * generator so that runs repeat. End-to-end tests run execute on six experts split into two
 * opposed groups and check the round count, the consensus degrees and the per-round results. Unit
 * tests then call single steps of the model: consensus matrix, group weights, representatives,
 * preference changes and normalisation. They use small three-alternative relations whose expected
 * numbers can be worked out by hand.
 */
package brilato.consensusmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.ERoundResult;
import brilato.consensusmodel.example.ConsensusExample;
import brilato.fpr.FPR;
import brilato.hpr.HPR;
import brilato.hpr.valuation.ExpertDegree;
import brilato.hpr.valuation.HesitantNumericValuation;
import brilato.pr.PR;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class Rodriguez2017HierarchicalClusteringTest {

	/**
	 * A relation over n alternatives from its cells above the diagonal, row by row.
	 */
	public static FPR fpr(int n, float... upper) {
		FPR fpr = new FPR(n);
		// c walks through upper in row order, so for n = 3 the values fill (0,1), (0,2) and (1,2).
		// Fewer than n(n-1)/2 values runs past the end of the array, and any extra values are
		// ignored.
		int c = 0;
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				// The mirrored cell gets one minus the value, as
				// setValueSymmetricallyKeepsTheRelationReciprocal checks, so callers never set
				// lower cells themselves.
				fpr.setValueSymmetrically(i, j, upper[c++]);
			}
		}
		return fpr;
	}

	/**
	 * The hesitant relation of a cluster holding the given relations as experts 0, 1, ...
	 */
	public static HPR hpr(int id, FPR... preferences) {
		// The alternative count is read from the first relation, so at least one relation has to
		// be passed.
		return Rodriguez2017HierarchicalClustering.generateHesitantPreferenceRelation(cluster(id, preferences), preferences[0].getNumberOfAlternatives());
	}

	private static ClusterFPR cluster(int id, FPR... preferences) {
		ClusterFPR cluster = new ClusterFPR(id);
		for (int e = 0; e < preferences.length; e++) {
			// Expert ids are the array indexes, which lets tests map an ExpertDegree id in a
			// hesitant cell back to the relation it came from.
			cluster.addExpert(e, preferences[e]);
		}
		return cluster;
	}

	/**
	 * Six experts over four alternatives: three prefer the first one, three the second.
	 */
	static FPR[] twoGroups() {
		// Cells run (0,1), (0,2), (0,3), (1,2), (1,3), (2,3). The first three experts rate row 0
		// high, and the last three rate (0,1) low and row 1 high. Each call builds fresh objects,
		// so a test can compare the relations it handed to the model with a new copy to see
		// whether the model changed them.
		return new FPR[] {fpr(4, 0.9f, 0.8f, 0.9f, 0.4f, 0.6f, 0.6f), fpr(4, 0.8f, 0.9f, 0.8f, 0.5f, 0.5f, 0.7f), fpr(4, 0.9f, 0.9f, 0.7f, 0.4f, 0.5f, 0.6f),
				fpr(4, 0.2f, 0.4f, 0.3f, 0.8f, 0.9f, 0.5f), fpr(4, 0.1f, 0.5f, 0.4f, 0.9f, 0.8f, 0.4f), fpr(4, 0.2f, 0.3f, 0.4f, 0.9f, 0.9f, 0.5f)};
	}

	private static Configuration configuration(FPR[] preferences, boolean fuzzyCMeansOn, float theta, float delta, int maxRounds) {
		Configuration configuration = new Configuration();
		// Six expert names and four alternative names are fixed, so the preferences passed in must
		// match twoGroups in size.
		configuration.setValue("experts", new String[] {"e1", "e2", "e3", "e4", "e5", "e6"});
		configuration.setValue("alternatives", new String[] {"a1", "a2", "a3", "a4"});
		configuration.setValue("preferences", preferences);
		configuration.setValue("theta", theta);
		configuration.setValue("delta", delta);
		configuration.setValue("beta", 2f);
		configuration.setValue("pointA", 1f);
		configuration.setValue("pointB", 3f);
		configuration.setValue("max_rounds", maxRounds);
		configuration.setValue("distance_measure_minkowski", 2);
		configuration.setValue("fuzzycmeanson", fuzzyCMeansOn);
		return configuration;
	}

	private static Rodriguez2017HierarchicalClustering model(long seed) {
		Rodriguez2017HierarchicalClustering model = new Rodriguez2017HierarchicalClustering();
		// The field is set directly; changePreferencesExperts draws its change amounts from it, so
		// a fixed seed makes every run repeat.
		model.random = new Random(seed);
		return model;
	}

	/**
	 * A model that has run on the two groups, so that it holds their problem and parameters.
	 */
	private static Rodriguez2017HierarchicalClustering executedModel() {
		Rodriguez2017HierarchicalClustering model = model(1);
		// With theta 0.5 this setup needs no round, as consensusAlreadyReachedNeedsNoRound shows,
		// so the model keeps its inputs without having changed any relation.
		model.execute(configuration(twoGroups(), false, 0.5f, 0.4f, 10));
		return model;
	}

	/**
	 * Checks a run that reached theta after some rounds of recommendations to experts.
	 */
	private static void assertReachesConsensus(boolean fuzzyCMeansOn) {
		Rodriguez2017HierarchicalClustering model = model(1);
		// Theta 0.8 is above the starting consensus, and 50 rounds leave room to reach it.
		Map<EResultElements, Object> result = model.execute(configuration(twoGroups(), fuzzyCMeansOn, 0.8f, 0.6f, 50));
		int rounds = (Integer) result.get(EResultElements.number_of_rounds_required);
		assertTrue(rounds > 0);
		// The initial degree comes back as a Double and the achieved one as a Float, so each is
		// cast to its own type.
		assertTrue((Double) result.get(EResultElements.initial_consensus_degree) < 0.8);
		assertTrue((Float) result.get(EResultElements.consensus_degree_achieved) >= 0.8f);
		List<Map<ERoundResult, Object>> roundsResults = model.getRoundsResults();
		assertEquals(rounds, roundsResults.size());
		int advised = 0;
		for (int r = 0; r < roundsResults.size(); r++) {
			Map<ERoundResult, Object> round = roundsResults.get(r);
			assertEquals(r + 1, round.get(ERoundResult.round));
			// One cluster per alternative is listed each round, empty ones included, so four
			// alternatives give four clusters.
			assertEquals(4, ((List<?>) round.get(ERoundResult.clusters)).size());
			assertFalse(((List<?>) round.get(ERoundResult.hprs)).isEmpty());
			// advises holds a 0 or 1 per expert; summing over all rounds shows that at least one
			// expert was advised individually.
			for (int flag : (int[]) round.get(ERoundResult.advises)) {
				advised += flag;
			}
		}
		assertTrue(advised > 0);
		// The achieved degree must be the post-round degree of the last round.
		assertEquals(result.get(EResultElements.consensus_degree_achieved), roundsResults.get(rounds - 1).get(ERoundResult.post_consensus_degree));
	}

	@Test
	public void reachesConsensusWithFuzzyCMeans() {
		assertReachesConsensus(true);
	}

	@Test
	public void reachesConsensusWithKMeans() {
		assertReachesConsensus(false);
	}

	@Test
	public void consensusAlreadyReachedNeedsNoRound() {
		FPR[] preferences = twoGroups();
		// The groups already meet theta 0.5, so no round runs.
		Map<EResultElements, Object> result = model(1).execute(configuration(preferences, false, 0.5f, 0.4f, 10));
		assertEquals(0, result.get(EResultElements.number_of_rounds_required));
		// A zero delta checks that the achieved degree is exactly the initial one.
		assertEquals((Double) result.get(EResultElements.initial_consensus_degree), (Float) result.get(EResultElements.consensus_degree_achieved), 0.0);
		// A fresh copy is compared, which shows the model left the passed relation unchanged.
		assertArrayEquals(twoGroups()[3].obtainVisualizeValues(), preferences[3].obtainVisualizeValues());
	}

	@Test
	public void stopsAtMaxRoundsWithGroupRecommendations() {
		FPR[] preferences = twoGroups();
		Rodriguez2017HierarchicalClustering model = model(1);
		// Theta 0.99 cannot be met within the limit of 2 rounds, so the run stops on the round
		// limit.
		Map<EResultElements, Object> result = model.execute(configuration(preferences, true, 0.99f, 0.99f, 2));
		assertEquals(2, result.get(EResultElements.number_of_rounds_required));
		assertTrue((Float) result.get(EResultElements.consensus_degree_achieved) < 0.99f);
		assertEquals(2, model.getRoundsResults().size());
		for (Map<ERoundResult, Object> round : model.getRoundsResults()) {
			// Every advise flag stays 0 in both rounds, so the relation changes checked next came
			// from group recommendations rather than advice to single experts.
			assertArrayEquals(new int[6], (int[]) round.get(ERoundResult.advises));
		}
		// Whole clusters were moved: the problem's relations changed.
		assertFalse(Arrays.deepEquals(twoGroups()[0].obtainVisualizeValues(), preferences[0].obtainVisualizeValues()));
	}

	@Test
	public void startPrintsRoundsAndResults() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so the printed report can be searched.
		System.setOut(new PrintStream(printed));
		try {
			// The properties path is relative to the working directory the tests run in.
			ConsensusExample.main(new String[] {"examples/problem.properties"});
		} finally {
			// Standard output is restored in finally, so later tests print normally even when main
			// throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Round 2: consensus degree"));
		assertTrue(printed.toString().contains("Rounds required: "));
		assertTrue(printed.toString().contains("Group preference:"));
	}

	@Test
	public void recommendationsForGroupAndExperts() {
		HPR first = hpr(0, fpr(3, 0.9f, 0.5f, 0.5f), fpr(3, 0.9f, 0.5f, 0.5f));
		HPR second = hpr(1, fpr(3, 0.5f, 0.5f, 0.5f), fpr(3, 0.5f, 0.5f, 0.5f));
		List<HPR> relations = Arrays.asList(first, second);
		// The collective relation holds 0.7 in cell (0, 1) and 0.5 elsewhere.
		HPR collective = HPR.weightedAverage(relations, new Double[] {0.5, 0.5});
		// Alternatives 0 and 1 are below the 0.85 threshold, while alternative 2 is fully agreed.
		List<Double> consensusAlternatives = Arrays.asList(0.8, 0.8, 1.0);

		List<Recommendation> group = GenerateRecommendations.recommendationsForGroup(relations, collective, 0.85, consensusAlternatives);
		assertEquals(2, group.size());
		// Cluster 0 holds 0.9 above the collective 0.7, so it is told to decrease; cluster 1 holds
		// 0.5 below it, so it is told to increase. Expert -1 marks a recommendation for the whole
		// group.
		assertRecommendation(group.get(0), 0, -1, EChangeType.Decrease);
		assertRecommendation(group.get(1), 1, -1, EChangeType.Increase);

		List<Recommendation> experts = GenerateRecommendations.recommendationsForExperts(relations, relations, collective, 0.85, consensusAlternatives);
		// One recommendation is given for each expert of each cluster, ordered by cluster and then
		// by expert, with each expert inheriting its cluster's direction.
		assertEquals(4, experts.size());
		assertRecommendation(experts.get(0), 0, 0, EChangeType.Decrease);
		assertRecommendation(experts.get(1), 0, 1, EChangeType.Decrease);
		assertRecommendation(experts.get(2), 1, 0, EChangeType.Increase);
		assertRecommendation(experts.get(3), 1, 1, EChangeType.Increase);
	}

	private static void assertRecommendation(Recommendation recommendation, int cluster, int expert, EChangeType direction) {
		assertEquals(cluster, recommendation.getIdCluster());
		// Recommendations number alternatives from one, so alternatives 1 and 2 refer to cell
		// (0,1), the only cell on which the clusters differ.
		assertEquals(1, recommendation.getIdAlternative1());
		assertEquals(2, recommendation.getIdAlternative2());
		assertEquals(expert, recommendation.getIdExpert());
		assertEquals(direction, recommendation.getDirection());
	}

	@Test
	public void consensusMatrixDegreeAndAlternatives() {
		Rodriguez2017HierarchicalClustering model = new Rodriguez2017HierarchicalClustering();
		HPR first = hpr(0, fpr(3, 0.9f, 0.5f, 0.5f), fpr(3, 0.9f, 0.5f, 0.5f));
		HPR second = hpr(1, fpr(3, 0.5f, 0.5f, 0.5f), fpr(3, 0.5f, 0.5f, 0.5f));
		FPR matrix = model.computeConsensusMatrix(Arrays.asList(first, second));
		// 0.6 is one minus the gap 0.4 between the clusters' 0.9 and 0.5 in cell (0,1), and the
		// mirrored cell gets the same value.
		assertEquals(0.6f, (Float) matrix.getValue(new Object[] {0, 1}), 1e-6);
		assertEquals(0.6f, (Float) matrix.getValue(new Object[] {1, 0}), 1e-6);
		// Both clusters hold 0.5 here, so the agreement is full.
		assertEquals(1f, (Float) matrix.getValue(new Object[] {1, 2}), 1e-6);
		assertEquals(0.87f, model.computeConsensusDegree(matrix), 1e-6);
		// Each expected value is the mean of its row's off-diagonal cells: (0.6 + 1) / 2 = 0.8 for
		// rows 0 and 1, and (1 + 1) / 2 = 1.0 for row 2.
		assertEquals(Arrays.asList(0.8, 0.8, 1.0), model.computeConsensusAlternatives(matrix));
	}

	@Test
	public void weightsGrowWithSizeAndCohesion() {
		Rodriguez2017HierarchicalClustering model = executedModel();
		FPR high = fpr(3, 0.9f, 0.5f, 0.5f);
		FPR low = fpr(3, 0.5f, 0.5f, 0.5f);
		// Raw weights 1.5^2, 1.5^(2 (1 - 0.4 / 3)) and 1.
		double cohesive = 2.25;
		double spread = Math.pow(1.5, 2 * (1 - 0.4 / 3));
		double sum = cohesive + spread + 1;
		// The three clusters are two identical experts, two experts who differ in cell (0,1), and
		// one expert.
		Double[] weights = model.obtainWeightsGroups(Arrays.asList(hpr(0, high, high), hpr(1, high, low), hpr(2, low)));
		// Each weight is the raw weight divided by the sum of all three, so the weights add to
		// one. The identical pair outweighs the split pair, which outweighs the single expert.
		assertEquals(cohesive / sum, weights[0], 1e-6);
		assertEquals(spread / sum, weights[1], 1e-6);
		assertEquals(1 / sum, weights[2], 1e-6);
	}

	@Test
	public void representativeIsTheDegreeClosestToTheMean() {
		Rodriguez2017HierarchicalClustering model = new Rodriguez2017HierarchicalClustering();
		ExpertDegree single = new ExpertDegree(4, 0.9f);
		// A single degree is returned as the same instance, not as a copy.
		assertSame(single, model.calculateRepresentative(Arrays.asList(single)));
		// The mean of 0.2, 0.3 and 0.9 is about 0.467, and 0.3 is the closest value to it, so id 1
		// is expected.
		assertEquals(1, model.calculateRepresentative(Arrays.asList(new ExpertDegree(0, 0.2f), new ExpertDegree(1, 0.3f), new ExpertDegree(2, 0.9f))).getId());
		// 0.25 and 0.75 are equally far from the mean 0.5, and the tie goes to the first one.
		assertEquals(5, model.calculateRepresentative(Arrays.asList(new ExpertDegree(5, 0.25f), new ExpertDegree(6, 0.75f))).getId());
		// An empty list gives the default ExpertDegree, whose id is -1.
		assertEquals(-1, model.calculateRepresentative(Arrays.asList()).getId());
	}

	@Test
	public void changePreferencesMovesExpertsAndClampsToTheUnitInterval() {
		Rodriguez2017HierarchicalClustering model = executedModel();
		FPR first = fpr(3, 0.98f, 0.05f, 0.5f);
		FPR second = fpr(3, 0.5f, 0.5f, 0.5f);
		ClusterFPR cluster = cluster(0, first, second);
		List<Recommendation> recommendations = Arrays.asList(new Recommendation(0, 1, 2, 0, EChangeType.Increase),
				new Recommendation(1, 1, 2, 1, EChangeType.Increase), new Recommendation(0, 1, 3, -1, EChangeType.Decrease));
		// A second generator with the same seed replays the model's draws, so amounts holds the
		// exact change sizes.
		model.random = new Random(4);
		double[] amounts = new double[4];
		Random random = new Random(4);
		for (int k = 0; k < amounts.length; k++) {
			amounts[k] = random.nextDouble() * 0.1;
		}
		// The test expects the first and third draws to go to expert 0. They are large enough to
		// push 0.98 up past 1 and 0.05 down past 0, so clamping is exercised.
		assertTrue(amounts[0] > 0.02 && amounts[2] > 0.05);

		ClusterFPR changed = model.changePreferencesExperts(Arrays.asList(cluster, new ClusterFPR(1)), recommendations).get(0);
		// 0.98 plus the draw is clamped to 1, and the reciprocal cell becomes 0.
		assertEquals(1f, (Float) changed.getPreferencesExpert(0).getValue(new Object[] {0, 1}), 0f);
		assertEquals(0f, (Float) changed.getPreferencesExpert(0).getValue(new Object[] {1, 0}), 0f);
		assertEquals(0f, (Float) changed.getPreferencesExpert(0).getValue(new Object[] {0, 2}), 0f);
		// Expert 1 gets the group decrease on cell (0,2) with the fourth draw, and nothing clamps
		// it from 0.5.
		assertEquals((float) (0.5 - amounts[3]), (Float) changed.getPreferencesExpert(1).getValue(new Object[] {0, 2}), 1e-6);
		// The recommendation for cluster 1 leaves expert 1 of cluster 0 alone.
		assertEquals(0.5f, (Float) changed.getPreferencesExpert(1).getValue(new Object[] {0, 1}), 0f);
		// The model's own copy of expert 0's relation is updated too.
		assertEquals(1f, (Float) model.preferences[0].getValue(new Object[] {0, 1}), 0f);
		// The relation first is unchanged, so the changes were made on copies and not on the
		// caller's objects.
		assertEquals(0.98f, (Float) first.getValue(new Object[] {0, 1}), 0f);
	}

	@Test
	public void normalizeCutsEachCellToTheSmallestClusterThroughTheService() {
		FPR[] preferences = {fpr(3, 0.1f, 0.2f, 0.3f), fpr(3, 0.15f, 0.9f, 0.35f), fpr(3, 0.8f, 0.85f, 0.9f)};
		ClusterFPR cluster = cluster(2, preferences);
		HPR hpr = Rodriguez2017HierarchicalClustering.generateHesitantPreferenceRelation(cluster, 3);
		// The cluster of three experts is cut to two values in every cell, and the result takes
		// the cluster's id 2.
		HPR normalized = new Rodriguez2017HierarchicalClustering().normalizeHPRHierarchicalClustering(hpr, 2, cluster);
		assertEquals(2, normalized.getId());
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				HesitantNumericValuation cell = normalized.getValue(i, j);
				assertEquals(2, cell.getNumHesitantValues());
				if (i < j) {
					for (ExpertDegree degree : cell.getHesitantValues()) {
						// Each kept degree equals the value of the expert named by its id, so the
						// cut keeps experts' original values instead of averaging them.
						assertEquals((Float) preferences[degree.getId()].getValue(new Object[] {i, j}), degree.getDegree(), 0f);
					}
				}
			}
		}
		// Cell (0, 1): 0.1 and 0.15 form one group and 0.8 the other.
		assertEquals(0.8f, normalized.getValue(0, 1).getHesitantValues().get(1).getDegree(), 0f);
		// Lower cells are filled as well, not left null.
		assertNotNull(normalized.getValue(1, 0));
	}
}

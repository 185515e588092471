/*
 * Checks the arithmetic of hesitant valuations and hesitant relations with small hand-worked
 * numbers. Also checks the reciprocal write of a fuzzy relation and each branch of a trapezoidal
 * membership function.
 */
package brilato.hpr;

import static brilato.consensusmodel.Rodriguez2017HierarchicalClusteringTest.fpr;
import static brilato.consensusmodel.Rodriguez2017HierarchicalClusteringTest.hpr;
import static org.junit.Assert.assertEquals;

import brilato.domain.fuzzyset.function.types.TrapezoidalFunction;
import brilato.fpr.FPR;
import brilato.hpr.valuation.ExpertDegree;
import brilato.hpr.valuation.HesitantNumericValuation;

import java.util.Arrays;

import org.junit.Test;

public class PreferenceRelationsTest {

	private static HesitantNumericValuation hesitant(float... degrees) {
		HesitantNumericValuation valuation = new HesitantNumericValuation();
		for (int k = 0; k < degrees.length; k++) {
			// Each degree's position is used as its expert id, so results can be traced back to
			// their inputs.
			valuation.addHesitantValue(new ExpertDegree(k, degrees[k]));
		}
		return valuation;
	}

	@Test
	public void hesitantValuationRules() {
		HesitantNumericValuation a = hesitant(0.6f, 0.2f);
		// Sorted, 0.2 and 0.6 are set against 0.3 and 0.5; each gap is 0.1, so sqrt(0.02 / 2) =
		// 0.1.
		assertEquals(0.1, a.distanceEuclideanHesitantFuzzySet(hesitant(0.3f, 0.5f)), 1e-6);
		// The shorter set is extended by its largest degree: 0.1 0.4 0.4 against 0.1 0.4 0.7.
		assertEquals(Math.sqrt(0.03), hesitant(0.4f, 0.1f).distanceEuclideanHesitantFuzzySet(hesitant(0.1f, 0.4f, 0.7f)), 1e-6);
		assertEquals(Math.sqrt(0.03), hesitant(0.1f, 0.4f, 0.7f).distanceEuclideanHesitantFuzzySet(hesitant(0.4f, 0.1f)), 1e-6);
		// The distance sorts a copy, so a keeps its insertion order with 0.6 first.
		assertEquals(0.6f, a.getHesitantValues().get(0).getDegree(), 0f);
		// (0.2² + 0.2²) / 2 = 0.04, and its root is 0.2.
		assertEquals(0.2, a.distanceValorHesitant(0.4f), 1e-6);
		// Sorted 0.2 and 0.6 give (1 × 0.2 + 2 × 0.6) / (1 + 2) = 1.4 / 3.
		assertEquals(1.4f / 3, a.computeFscoreFahradiniaHesitantFuzzySet(), 1e-6);
		assertEquals(0.7f, hesitant(0.7f).computeFscoreFahradiniaHesitantFuzzySet(), 1e-6);
		HesitantNumericValuation reciprocal = a.getReciprocalHesitantValues();
		assertEquals(0, reciprocal.getHesitantValues().get(0).getId());
		// Ids and order are kept while each degree becomes one minus itself: 0.6 becomes 0.4 and
		// 0.2 becomes 0.8.
		assertEquals(0.4f, reciprocal.getHesitantValues().get(0).getDegree(), 1e-6);
		assertEquals(0.8f, reciprocal.getHesitantValues().get(1).getDegree(), 1e-6);
	}

	@Test
	public void hesitantPreferenceRelationRules() {
		HPR pair = hpr(0, fpr(3, 0.7f, 0.6f, 0.5f), fpr(3, 0.9f, 0.6f, 0.3f));
		HPR single = hpr(1, fpr(3, 0.5f, 0.6f, 0.5f));
		// Cell distances sqrt(0.1), 0 and sqrt(0.02).
		assertEquals(0.2, pair.distanceEuclideanHesitantPreferenceRelations(single), 1e-6);
		FPR similarity = pair.similarityMatrixHesitantPreferenceRelations(single);
		assertEquals(1 - Math.sqrt(0.1), (Float) similarity.getValue(new Object[] {0, 1}), 1e-6);
		assertEquals(1 - Math.sqrt(0.1), (Float) similarity.getValue(new Object[] {1, 0}), 1e-6);
		// Similarity is one minus the cell distance, the mirrored cell is the same, and the
		// diagonal is 1.
		assertEquals(1f, (Float) similarity.getValue(new Object[] {0, 0}), 1e-6);
		assertEquals(1 - 0.4 / 3, pair.computeCohesionHesitantPreferenceRelation(), 1e-6);
		// A single expert has nothing to disagree with, so its cohesion is 1.
		assertEquals(1.0, single.computeCohesionHesitantPreferenceRelation(), 1e-6);

		HPR other = hpr(1, fpr(3, 0.5f, 0.6f, 0.5f), fpr(3, 0.3f, 0.2f, 0.5f));
		HPR collective = HPR.weightedAverage(Arrays.asList(pair, other), new Double[] {0.75, 0.25});
		assertEquals(-1, collective.getId());
		assertEquals(2, collective.getNExperts());
		assertEquals(-1, collective.getValue(0, 1).getHesitantValues().get(0).getId());
		// Degrees are sorted and then combined by position: 0.75 × 0.7 + 0.25 × 0.3 = 0.6 and 0.75
		// × 0.9 + 0.25 × 0.5 = 0.8. The result carries id -1 because it belongs to no single
		// expert.
		assertEquals(0.6f, collective.getValue(0, 1).getHesitantValues().get(0).getDegree(), 1e-6);
		assertEquals(0.8f, collective.getValue(0, 1).getHesitantValues().get(1).getDegree(), 1e-6);
		// In the lower cell, 0.75 × 0.1 + 0.25 × 0.5 = 0.2 and 0.75 × 0.3 + 0.25 × 0.7 = 0.4.
		assertEquals(0.2f, collective.getValue(1, 0).getHesitantValues().get(0).getDegree(), 1e-6);
		assertEquals(0.4f, collective.getValue(1, 0).getHesitantValues().get(1).getDegree(), 1e-6);
	}

	@Test
	public void setValueSymmetricallyKeepsTheRelationReciprocal() {
		FPR fpr = new FPR(3);
		fpr.setValueSymmetrically(0, 1, 0.8f);
		fpr.setValueSymmetrically(2, 2, 0.7f);
		assertEquals(0.8f, (Float) fpr.getValue(new Object[] {0, 1}), 1e-6);
		// The mirrored cell gets 1 − 0.8.
		assertEquals(0.2f, (Float) fpr.getValue(new Object[] {1, 0}), 1e-6);
		// A diagonal write keeps the given value.
		assertEquals(0.7f, (Float) fpr.getValue(new Object[] {2, 2}), 1e-6);
	}

	@Test
	public void trapezoidBranches() {
		TrapezoidalFunction function = new TrapezoidalFunction(new double[] {1, 3, 5, 9});
		// Below the first point the value is 0; 2 is halfway up the edge from 1 to 3, so it gives
		// 0.5.
		assertEquals(0.0, function.getMembershipValue(0.5), 1e-9);
		assertEquals(0.5, function.getMembershipValue(2), 1e-9);
		assertEquals(1.0, function.getMembershipValue(3), 1e-9);
		// 7 is halfway down the edge from 5 to 9, and anything past 9 gives 0.
		assertEquals(0.5, function.getMembershipValue(7), 1e-9);
		assertEquals(0.0, function.getMembershipValue(10), 1e-9);
	}
}

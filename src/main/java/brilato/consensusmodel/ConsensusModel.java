package brilato.consensusmodel;

import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.ERoundResult;
import brilato.pr.PR;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Base of the consensus models: holds the problem, runs the rounds and keeps their results.
 */
public abstract class ConsensusModel {

	protected Configuration configuration;
	protected String[] experts;
	protected String[] alternatives;
	protected int numberOfExperts;
	protected int numberOfAlternatives;
	/**
	 * The relation of each expert and, in the last slot, the group preference.
	 */
	protected PR[] preferences;
	protected List<Map<ERoundResult, Object>> roundsResults;
	protected Map<EResultElements, Object> result;
	protected Random random = new Random();

	/**
	 * Runs the model on the problem of the configuration ("experts", "alternatives" and
	 * "preferences", one relation per expert) until it needs no other round.
	 * @param configuration
	 * @return result of the execution
	 */
	public Map<EResultElements, Object> execute(Configuration configuration) {
		this.configuration = configuration;
		this.experts = (String[]) configuration.getValue("experts");
		this.alternatives = (String[]) configuration.getValue("alternatives");
		this.numberOfExperts = experts.length;
		this.numberOfAlternatives = alternatives.length;
		this.preferences = new PR[numberOfExperts + 1];
		System.arraycopy((PR[]) configuration.getValue("preferences"), 0, preferences, 0, numberOfExperts);
		this.roundsResults = new LinkedList<Map<ERoundResult, Object>>();
		this.result = new HashMap<EResultElements, Object>();

		setModelConfiguration();
		obtainConfigurationValues();
		preFirstSaveRoundResults();
		consensusRound();
		posSaveRoundResults();
		while (mustBeCarriedOutAnotherRound()) {
			preSaveRoundResults();
			consensusRound();
			posSaveRoundResults();
		}
		saveExecutionResults();
		return result;
	}

	/**
	 * @return the results of each round
	 */
	public List<Map<ERoundResult, Object>> getRoundsResults() {
		return roundsResults;
	}

	protected abstract void setModelConfiguration();

	protected abstract void obtainConfigurationValues();

	protected abstract Float[][][] obtainVisualizeValues();

	protected abstract void preFirstSaveRoundResults();

	protected abstract void preSaveRoundResults();

	protected abstract void consensusRound();

	protected abstract void posSaveRoundResults();

	protected abstract boolean mustBeCarriedOutAnotherRound();

	protected abstract void saveExecutionResults();

	/**
	 * Starts the results of a new round with the state before it.
	 */
	protected void preSaveRoundResult(int round, PR[] preferences, Float[][][] visualizeValues, float consensusDegree) {
		Map<ERoundResult, Object> roundResult = new HashMap<ERoundResult, Object>();
		roundResult.put(ERoundResult.round, round);
		roundResult.put(ERoundResult.pre_preferences, visualizeValues);
		roundResult.put(ERoundResult.pre_consensus_degree, consensusDegree);
		roundsResults.add(roundResult);
	}

	/**
	 * Completes the results of the last round with the state after it.
	 */
	protected void posSaveRoundResult(PR[] preferences, Float[][][] visualizeValues, float consensusDegree, int[] advises, PR groupPreference) {
		Map<ERoundResult, Object> roundResult = roundsResults.get(roundsResults.size() - 1);
		roundResult.put(ERoundResult.post_preferences, visualizeValues);
		roundResult.put(ERoundResult.post_consensus_degree, consensusDegree);
		roundResult.put(ERoundResult.advises, advises.clone());
		roundResult.put(ERoundResult.group_preference, groupPreference.obtainVisualizeValues());
	}

	/**
	 * The amounts by which simulated experts change their preferences when they follow a
	 * recommendation.
	 * @param n number of amounts
	 * @return n amounts drawn uniformly from [0, 0.1)
	 */
	protected double[] getNChanges(int n) {
		double[] changes = new double[n];
		for (int i = 0; i < n; i++) {
			changes[i] = random.nextDouble() * 0.1;
		}
		return changes;
	}
}

package brilato.consensusmodel.definition;

/**
 * Keys of the result of a round.
 */
public enum ERoundResult {
	round, pre_preferences, pre_consensus_degree, post_preferences, post_consensus_degree, advises, group_preference, clusters, hprs
}

package brilato.consensusmodel.definition;

/**
 * Keys of the result of an execution.
 */
public enum EResultElements {
	consensus_model, consensus_threshold, maxround, initial_consensus_degree, number_of_rounds_required, consensus_degree_achieved
}

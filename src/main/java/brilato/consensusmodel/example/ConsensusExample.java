/*
 * Reads a problem file of properties, builds one fuzzy preference relation per expert, runs the
 * hierarchical clustering consensus model on it and prints the rounds and the result. Alternatives
 * and experts are comma-separated lists, and each expert's own property holds that expert's cells.
 * The configuration keys set here are the ones the model's execute reads: the problem arrays plus
 * the named numeric parameters and the fuzzycmeanson flag. After the run, the round results and
 * the final result map are read only for printing.
 */
package brilato.consensusmodel.example;

import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.Rodriguez2017HierarchicalClustering;
import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.ERoundResult;
import brilato.fpr.FPR;

import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Runs the Rodriguez (2017) consensus model on a problem file and prints its rounds and results.
 */
public class ConsensusExample {

	private static final String[] FLOAT_PARAMETERS = {"theta", "delta", "beta", "pointA", "pointB"};
	private static final String[] INTEGER_PARAMETERS = {"max_rounds", "distance_measure_minkowski"};

	/**
	 * Reads the problem file named by args[0], runs the model on it and prints each round and the
	 * result.
	 * @param args the path of the problem file
	 * @throws IOException when the file can't be read
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws IOException {
		Properties problem = new Properties();
		try (FileReader reader = new FileReader(args[0])) {
			problem.load(reader);
		}
		// The split pattern takes up the spaces around each comma, so "a , b,c" yields {"a", "b",
		// "c"}.
		String[] alternatives = problem.getProperty("alternatives").trim().split("\\s*,\\s*");
		String[] experts = problem.getProperty("experts").trim().split("\\s*,\\s*");
		FPR[] preferences = new FPR[experts.length];
		for (int e = 0; e < experts.length; e++) {
			// Cells are the values above the diagonal, row by row: with 3 alternatives the order
			// is (0,1), (0,2), (1,2). Each value v also sets the mirror cell to 1 - v, so 0.7 at
			// (0,1) puts 0.3 at (1,0), and the diagonal keeps the 0.5 from the constructor.
			String[] cells = problem.getProperty(experts[e]).trim().split("\\s+");
			preferences[e] = new FPR(alternatives.length);
			int c = 0;
			for (int i = 0; i < alternatives.length - 1; i++) {
				for (int j = i + 1; j < alternatives.length; j++) {
					preferences[e].setValueSymmetrically(i, j, Float.parseFloat(cells[c++]));
				}
			}
		}
		Configuration configuration = new Configuration();
		configuration.setValue("experts", experts);
		configuration.setValue("alternatives", alternatives);
		configuration.setValue("preferences", preferences);
		// Every named parameter must be present in the file, since a missing one makes getProperty
		// return null and trim throw.
		for (String parameter : FLOAT_PARAMETERS) {
			configuration.setValue(parameter, Float.valueOf(problem.getProperty(parameter).trim()));
		}
		for (String parameter : INTEGER_PARAMETERS) {
			configuration.setValue(parameter, Integer.valueOf(problem.getProperty(parameter).trim()));
		}
		configuration.setValue("fuzzycmeanson", Boolean.valueOf(problem.getProperty("fuzzycmeanson").trim()));

		Rodriguez2017HierarchicalClustering model = new Rodriguez2017HierarchicalClustering();
		Map<EResultElements, Object> result = model.execute(configuration);

		// This is overwritten in each round, so the matrix printed at the end is the group
		// preference of the last round.
		Float[][] groupPreference = null;
		for (Map<ERoundResult, Object> round : model.getRoundsResults()) {
			System.out.printf("Round %d: consensus degree %.2f before, %.2f after%n", round.get(ERoundResult.round), round.get(ERoundResult.pre_consensus_degree), round.get(ERoundResult.post_consensus_degree));
			for (ClusterFPR cluster : (List<ClusterFPR>) round.get(ERoundResult.clusters)) {
				// Clusters with no experts are skipped, and the cluster id indexes the alternative
				// whose name labels it.
				if (!cluster.getExperts().isEmpty()) {
					List<String> names = new LinkedList<String>();
					for (Integer expert : cluster.getExperts()) {
						names.add(experts[expert]);
					}
					System.out.println("  cluster " + alternatives[cluster.getId()] + ": " + String.join(", ", names));
				}
			}
			List<String> advised = new LinkedList<String>();
			int[] advises = (int[]) round.get(ERoundResult.advises);
			for (int e = 0; e < advises.length; e++) {
				// An entry of 1 in the advises array marks that expert as advised in this round.
				if (advises[e] == 1) {
					advised.add(experts[e]);
				}
			}
			System.out.println("  experts advised: " + (advised.isEmpty() ? "none" : String.join(", ", advised)));
			groupPreference = (Float[][]) round.get(ERoundResult.group_preference);
		}
		System.out.printf("Initial consensus degree: %.2f%n", result.get(EResultElements.initial_consensus_degree));
		System.out.printf("Consensus degree achieved: %.2f%n", result.get(EResultElements.consensus_degree_achieved));
		System.out.println("Rounds required: " + result.get(EResultElements.number_of_rounds_required));
		System.out.println("Group preference:");
		for (Float[] row : groupPreference) {
			StringBuilder line = new StringBuilder();
			for (Float value : row) {
				line.append(String.format(" %.2f", value));
			}
			System.out.println(line);
		}
	}
}

package brilato.consensumodel.addon;

import brilato.ase.ASEService;
import brilato.consensusmodel.clustering.HierarchicalClustering;
import brilato.hpr.HPR;

import java.util.List;

/**
 * Registers the functions that the consensus model runs through the script service.
 */
public class E4DIAddon {

	/**
	 * The service with "weithedAverageHPRWithWeights" and "HierarchicalClustering" registered.
	 */
	public static ASEService aseService = new ASEService();

	static {
		aseService.registerFunction("weithedAverageHPRWithWeights", variables -> HPR.weightedAverage((List<HPR>) variables.get("hesitant"), (Double[]) variables.get("weights")));
		aseService.registerFunction("HierarchicalClustering", variables -> HierarchicalClustering.cluster((Float[]) variables.get("hpr"), (Integer) variables.get("numElements")));
	}
}

/*
 * Runs a clustering-based consensus process over experts' fuzzy preference relations. Experts are
 * grouped by fuzzy c-means or k-means, and each group's values become a hesitant relation, cut
 * down by hierarchical clustering to the size of the smallest group. Cohesion- and size-based
 * group weights feed a scripted weighted average that gives the collective relation, from which
 * the group preference is written into the last slot of preferences. The average pairwise
 * similarity of the group relations yields the consensus degree. While that degree is under theta,
 * recommendations change expert values in place, clusters are rebuilt from the last saved round
 * and the round counter advances.
 */
package brilato.consensusmodel;

import brilato.ase.RunnableScript;
import brilato.consensumodel.addon.E4DIAddon;
import brilato.consensusmodel.cluster.ClusterFPR;
import brilato.consensusmodel.clustering.FuzzyCMeansFPR;
import brilato.consensusmodel.clustering.FuzzyKMeansFPR;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.definition.ERoundResult;
import brilato.domain.fuzzyset.function.types.TrapezoidalFunction;
import brilato.domain.fuzzyset.semantic.IMembershipFunction;
import brilato.fpr.FPR;
import brilato.hpr.HPR;
import brilato.hpr.valuation.ExpertDegree;
import brilato.hpr.valuation.HesitantNumericValuation;
import brilato.pr.PR;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rodriguez (2017) consensus model using clustering for group decision making problems.
 */
public class Rodriguez2017HierarchicalClustering extends ConsensusModel {   
    /**
     * Name of the consensus model. 
     */
    private static final String CONSENSUS_MODEL_NAME = "Rodriguez (2017)";
    /**
     * Determines the consensus threshold that must be exceeded to consider that 
     * there is consensus.
     */
    private static final String CONSENSUS_THRESHOLD  = "theta";
    /**
     * Describes the level where we consider consensus impossible. Under that
     * level it is better to advise directly the whole group.
     */
    private static final String CONSENSUS_LEVEL = "delta";
    /**
     * Determines the maximum number of rounds allowed. After that number of rounds,
     * the execution is concluded.
     */
    private static final String MAX_ROUNDS      = "max_rounds";    
	/**
	 * power weight function
	 */
	private static final String BETA = "beta";
	
	/**
     * Coordinate x of the delimiter point A
     */
    private static final String POINT_A = "pointA";
    
    /**
     * Coordinate x of the delimiter point B
     */
    private static final String POINT_B = "pointB";
    /**
     * Parameter of the Minkowski distance used by the clustering
     */
    private static final String DISTANCE_MEASURE_MINKOWSKI = "distance_measure_minkowski";
    /**
     * Whether fuzzy c-means clustering is used instead of k-means
     */
    private static final String FUZZYCMEANSON = "fuzzycmeanson";
    
    /**
     * First two points of the trapezoidal function that maps a cluster's expert count to a size
     * degree in obtainWeightsGroups.
     */
    private float pointA;
    private float pointB;
    /**
     * Multiplies cohesion in the exponent of powerFunction, so larger values widen the weight gap
     * between cohesive and loose groups.
     */
    private float beta;
    /**
     * True selects fuzzy c-means (which also receives p), false selects k-means in
     * generateClusters.
     */
    private boolean fuzzyCMeansOn;
    
    /**
     * Consensus level achieved.
     */
    private Float consensusDegree;
    /**
     * Consensus degrees strictly below this value keep the process running and trigger
     * recommendations.
     */
    private Float consensusThreshold;
    /**
     * Degrees at or above this value get per-expert recommendations; degrees below it get
     * recommendations for the whole group.
     */
    private Float consensusLevel;
    /**
     * Maximum number of rounds. After that number of rounds, the execution
     * is concluded.
     */
    private Integer maxRounds;
    /**
     * Contains the round number in which the execution is at each time.
     */
    private int currentRound;
    
    /**
     * Minkowski parameter, passed only to the fuzzy c-means clustering call.
     */
    private int p;
    
    /**
     * One flag per expert, reset to 0 each round and set to 1 when a recommendation names that
     * expert.
     */
    private int[] advises;
    private FPR consensusMatrix;
    /**
     * Copies of every preference relation except the last slot, which holds the group preference;
     * read only for the first clustering.
     */
    private FPR[] preferencesWithoutGroup;
    private List<ClusterFPR> postClusters = new LinkedList<ClusterFPR>(); 
    /**
     * Clusters after recommendations are applied; empty clusters are dropped from this list.
     */
    private List<ClusterFPR> clustersAfterChanges = new LinkedList<ClusterFPR>(); 
    /**
     * One hesitant relation per non-empty cluster, each reduced to as many values per pair as the
     * smallest cluster has experts; consensus and the collective use these.
     */
    private List<HPR> postHesitantPreferenceRelationsHierarchical = new LinkedList<HPR>();
    /**
     * Unreduced hesitant relation of each non-empty cluster, passed to the per-expert
     * recommendation generator.
     */
    private List<HPR> postHesitantPreferenceRelations = new LinkedList<HPR>();
    /**
     * Per-alternative consensus values, rounded to two decimals, in alternative order.
     */
    private List<Double> consensusAlternatives;
	
    /**
     * Does nothing; all parameters are read in obtainConfigurationValues.
     */
    protected void setModelConfiguration() {}

	/**
	 * Reads all parameters and resets the round state. The casts unbox into primitives and floats,
	 * so a missing value throws a NullPointerException here. It must run before
	 * preFirstSaveRoundResults, which reads preferencesWithoutGroup and advises.
	 */
	@SuppressWarnings("unchecked")
	protected void obtainConfigurationValues() {
		this.pointA = (Float) configuration.getValue(POINT_A);
		this.pointB = (Float) configuration.getValue(POINT_B);
		this.beta = (Float) configuration.getValue(BETA);
		this.consensusThreshold  = (Float) configuration.getValue(CONSENSUS_THRESHOLD);
		this.consensusLevel = (Float) configuration.getValue(CONSENSUS_LEVEL);
		this.maxRounds      = (Integer) configuration.getValue(MAX_ROUNDS);
		this.p = (int) configuration.getValue(DISTANCE_MEASURE_MINKOWSKI);
		this.fuzzyCMeansOn = (boolean) configuration.getValue(FUZZYCMEANSON);
		this.currentRound = 0;
		// 'consensusDegree' starts at 0 before the first round
		this.consensusDegree = 0.0f;
		
		// One slot fewer than preferences because the last one is the group preference that
		// computeGroupPreference writes.
		this.preferencesWithoutGroup = new FPR[preferences.length-1];
		 initializePreferencesWithoutGroup();
		
		 initializeAdvises();
	}
	
	/**
	 * A clone failure is only printed, leaving that slot null for the first clustering.
	 */
	private void initializePreferencesWithoutGroup() {
		 for (int i = 0; i < preferences.length-1; i++) {
			try {
				 this.preferencesWithoutGroup[i] =  (FPR) this.preferences[i].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initializeAdvises() {
		this.advises = new int[experts.length];
		for (int i = 0; i < advises.length; i++) {
			advises[i] = 0;
		}
	}
	
    protected Float[][][] obtainVisualizeValues(){   
        // Experts plus one extra matrix, the group preference kept in the last slot of
        // preferences.
        Float[][][] preferencesGroupVisualization = new Float[this.numberOfExperts+1][this.numberOfAlternatives][this.numberOfAlternatives];
        for (int k = 0; k < this.numberOfExperts+1; k++) {
        	preferencesGroupVisualization[k] = preferences[k].obtainVisualizeValues();
		}
        return preferencesGroupVisualization;
    }
    
    /**
     * Builds the first clustering from the expert-only copies and computes the starting consensus
     * on clones of the reduced relations. If cloning fails the degree stays 0. The result is saved
     * as round 1, with clusters and relations attached to the newest round entry.
     */
    protected void preFirstSaveRoundResults(){
		this.postClusters = generateClusters(this.alternatives, this.experts, this.preferencesWithoutGroup, p);
		this.postHesitantPreferenceRelationsHierarchical = generateHesitantHierarchical(postClusters, this.alternatives.length);
		double consensusDegree = 0.0;
		try {
			FPR consensusMatrixAux = this.computeConsensusMatrix(cloneHesitantPreferenceRelations(postHesitantPreferenceRelationsHierarchical));
    		consensusDegree = this.computeConsensusDegree(consensusMatrixAux);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		this.postHesitantPreferenceRelations.clear();
		for (int i = 0; i < postClusters.size(); i++) {
			if(!this.postClusters.get(i).getExperts().isEmpty()) {
				this.postHesitantPreferenceRelations.add(generateHesitantPreferenceRelation(postClusters.get(i), this.alternatives.length));
			}
		}
		
		// Computing the group preference before saving puts the current collective view into the
		// last preferences slot that obtainVisualizeValues reads.
		HPR collective  = computeCollective(postHesitantPreferenceRelationsHierarchical, postClusters);
		this.computeGroupPreference(collective);
		
		preSaveRoundResult(1, this.preferences, obtainVisualizeValues(), (float)consensusDegree);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.clusters, postClusters);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.hprs, postHesitantPreferenceRelationsHierarchical);
		result.put(EResultElements.initial_consensus_degree, consensusDegree);
		result.put(EResultElements.maxround, this.maxRounds);
        result.put(EResultElements.consensus_threshold, this.consensusThreshold);
        result.put(EResultElements.consensus_model, CONSENSUS_MODEL_NAME);
    }

    protected void preSaveRoundResults(){
    	preSaveRoundResult(this.currentRound+1, this.preferences, obtainVisualizeValues(), this.consensusDegree);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.clusters, postClusters);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.hprs, postHesitantPreferenceRelationsHierarchical);
    }

    /**
     * Recomputes collective and consensus from the current clusters, and only acts when the degree
     * is under theta. Each acting round clears the flags, generates recommendations, applies them
     * and reclusters if any exist. currentRound grows only in that branch, so a round that reaches
     * consensus is not counted.
     */
    protected void consensusRound() {
    	/** COMPUTE COLLECTIVE PREFERENCE RELATION */
    	HPR collective = computeCollective(postHesitantPreferenceRelationsHierarchical, postClusters);
    	computeGroupPreference(collective);
    	/** COMPUTE CONSENSUS */
    	this.consensusMatrix = computeConsensusMatrix(this.postHesitantPreferenceRelationsHierarchical);
		this.consensusDegree = computeConsensusDegree(this.consensusMatrix);
    	this.consensusAlternatives = computeConsensusAlternatives(this.consensusMatrix);

		// IF CONSENSUS HAS BEEN REACHED THEN OBTAIN THE RESULTS ELSE KEEP ON GENERATING RECOMMENDATIONS
		if (this.consensusDegree<this.consensusThreshold) {
			/** OBTAIN THE HPR OF EACH CLUSTER **/
			this.postHesitantPreferenceRelations.clear();
			for (int i = 0; i < postClusters.size(); i++) {
				if(!this.postClusters.get(i).getExperts().isEmpty()) {
					this.postHesitantPreferenceRelations.add(generateHesitantPreferenceRelation(this.postClusters.get(i), this.alternatives.length));
				}
			}
	    	
			/** CLEAR PREVIOUS RECOMMENDATION */
	    	initializeAdvises();
			/** IF THE CONSENSUS DEGREE IS LOWER THAN CONSENSUS LEVEL THEN RECOMMENDATIONS FOR THE WHOLE GROUP ARE GENERATED ELSE RECOMMENDATIONS FOR EACH EXPERT */
	    	List<Recommendation> recommendations;
	    	// Example: with delta 0.5 and theta 0.8, a degree of 0.6 takes the per-expert branch
	    	// and 0.4 the group branch.
	    	if (this.consensusDegree>=this.consensusLevel) {
	    		recommendations = GenerateRecommendations.recommendationsForExperts(this.postHesitantPreferenceRelations, this.postHesitantPreferenceRelationsHierarchical, collective, this.consensusThreshold, consensusAlternatives);
	    		for(Recommendation r: recommendations) {
					// An expert id of -1 marks a recommendation for the whole cluster, which flags
					// no single expert.
					if (r.getIdExpert()!=-1) {
						advises[r.getIdExpert()] = 1;	
					}
				}
			}else {
				recommendations = GenerateRecommendations.recommendationsForGroup(this.postHesitantPreferenceRelationsHierarchical, collective, this.consensusThreshold, this.consensusAlternatives);
				for(Recommendation r: recommendations) {
					if (r.getIdExpert()!=-1) {
						advises[r.getIdExpert()] = 1;	
					}
				}
			}
	    	/** IF THERE IS RECOMMENDATIONS TO BE APPLIED */
			if (!recommendations.isEmpty()) {
				/** COMPUTE PREFERENCES AFTER RECOMMENDATIONS */
				this.clustersAfterChanges = changePreferencesExperts(this.postClusters, recommendations);
				/** RE-COMPUTE CLUSTERS WITH UPDATED PREFERENCES */
				FPR[] preferences = unifyPreferencesClusters(this.clustersAfterChanges);
				// Reclustering reads the last saved round's clusters through generateClusters, so
				// it uses the clusters saved at the start of this round.
				this.postClusters = generateClusters(this.alternatives, this.experts, preferences, p);
				/** RE-COMPUTE HESITANT PREFERENCE RELATIONS WITH UPDATED CLUSTERS */
				this.postHesitantPreferenceRelationsHierarchical = generateHesitantHierarchical(postClusters, this.alternatives.length);
			}
			this.currentRound++;
		}
	}

    /**
     * Turns the collective hesitant relation into a fuzzy relation by picking a middle-position
     * degree per cell. The result replaces the last slot of preferences. A clone failure leaves
     * HPRClone null and the loops then throw.
     */
    private void  computeGroupPreference(HPR collective) {
		HPR HPRClone = null;
		try {
			HPRClone= (HPR) collective.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		FPR groupPreference = new FPR(this.alternatives.length);
		// Sorts the degrees of every hesitant value of the copy in increasing order.
		orderHPRPreferences(HPRClone);
		for (int i = 0; i < HPRClone.getPreferences().length; i++) {
			for (int j = 0; j < HPRClone.getPreferences()[i].length; j++) {
				float value = 0.5f;
				// Example: 4 degrees give pos 2 and average indices 1 and 2. 3 degrees give pos 1
				// and take index 1. One degree gives pos 0 and takes index 0.
				int pos = collective.getPreferences()[i][j].getHesitantValues().size()/2;
				List<ExpertDegree> degrees = collective.getPreferences()[i][j].getHesitantValues();
				// median of the hesitant degrees
				if(degrees.size()%2==0 && pos!=0) {
					value = ((degrees.get(pos-1).getDegree())+(degrees.get(pos).getDegree()))/2;
				}
				else {
					value = degrees.get(pos).getDegree();
				}
				groupPreference.setValueSymmetrically(i, j, value);
			}
		}
		this.preferences[this.numberOfExperts] = groupPreference; 
	}
    
    private void orderHPRPreferences(HPR HPRClone) {
		for(HesitantNumericValuation[] row : HPRClone.getPreferences()){ 
			for(HesitantNumericValuation hesitant : row) {
				hesitant.OrderHesitantDegreesIncreasing();
			}
		}
	}
	
	/**
	 * Recomputes collective, group preference and consensus after the round's changes, then stores
	 * them with the advice flags.
	 */
	protected void posSaveRoundResults(){
		HPR collective = computeCollective(postHesitantPreferenceRelationsHierarchical, postClusters);
		computeGroupPreference(collective);
		/** COMPUTE CONSENSUS */
    	this.consensusMatrix = computeConsensusMatrix(postHesitantPreferenceRelationsHierarchical);
		this.consensusDegree = computeConsensusDegree(this.consensusMatrix);
    	this.consensusAlternatives = computeConsensusAlternatives(this.consensusMatrix);
		posSaveRoundResult(this.preferences, obtainVisualizeValues(), this.consensusDegree, this.advises, this.preferences[this.numberOfExperts]);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.clusters, postClusters);
		roundsResults.get(roundsResults.size()-1).put(ERoundResult.hprs, postHesitantPreferenceRelationsHierarchical);
    }
    
    /**
     * Continues only while the degree is under theta and fewer than maxRounds counted rounds have
     * run.
     */
    protected boolean mustBeCarriedOutAnotherRound(){
        if ((this.consensusDegree < this.consensusThreshold) && (this.currentRound < this.maxRounds)) {
            return true;
        } else {
            return false;            
        }
    }

    protected void saveExecutionResults(){
    	// Writes the final preference array, group slot included, back into the configuration.
    	configuration.setValue("preferences", this.preferences);
    	result.put(EResultElements.number_of_rounds_required, this.currentRound);
        result.put(EResultElements.consensus_degree_achieved, this.consensusDegree);
    }
    /**
	* Computes the collective preference relation with hesitancy and performs an averaging with the weights of each expert group.
	* @param HPRs
	* @param postClusters
	* @return HPR
	*/
	public HPR computeCollective(List<HPR> HPRs, List<ClusterFPR> postClusters) {
		List<HPR> hprs = new LinkedList<HPR>();
		for (int i = 0; i < postClusters.size(); i++) {
			if(!postClusters.get(i).getExperts().isEmpty()) {
				hprs.add(generateHesitantPreferenceRelation(this.postClusters.get(i), this.alternatives.length));
			}
		}
		Double [] weights = obtainWeightsGroups(hprs);
		return (HPR) ((RunnableScript)E4DIAddon.aseService.createExecutionBuilder().setFunction("weithedAverageHPRWithWeights").putVariable("hesitant", HPRs).putVariable("weights", weights).execute()).getResult();
	}

	/**
	 * @param alternatives
	 * @param experts
	 * @param preferences
	 * @param p 
	 * @return
	 */
	public List<ClusterFPR> generateClusters(String[] alternatives, String[] experts, FPR[] preferences, int p) {
		// On the first call no round has been saved and null is passed. Later calls seed the
		// algorithm with the clusters of the newest saved round.
		if(this.fuzzyCMeansOn) {
			if(this.roundsResults.isEmpty()) {
				return FuzzyCMeansFPR.doClusteringFuzzyCMeansClusterForEachAlternative(alternatives, experts, preferences, null, p);
			}
			return FuzzyCMeansFPR.doClusteringFuzzyCMeansClusterForEachAlternative(alternatives, experts, preferences, (List<ClusterFPR>) roundsResults.get(roundsResults.size()-1).get(ERoundResult.clusters), p);
		}
		else {
			if(this.roundsResults.isEmpty()) {
				return FuzzyKMeansFPR.doClusteringKMeans(alternatives, experts, preferences, null);
			}
			return FuzzyKMeansFPR.doClusteringKMeans(alternatives, experts, preferences, (List<ClusterFPR>) roundsResults.get(roundsResults.size()-1).get(ERoundResult.clusters));
		}
	}
	
	/**
	 * nElements is the smallest expert count among non-empty clusters. Example: sizes 5, 3 and 4
	 * give 3, and the 3-expert cluster is kept unchanged. With no non-empty cluster an empty list
	 * is returned.
	 */
	public List<HPR> generateHesitantHierarchical(List<ClusterFPR> clusters, int nAlternatives) {
		List<HPR> hesitantPreferenceRelations = new LinkedList<HPR>();
		int nElements = Integer.MAX_VALUE;
		for(ClusterFPR cluster: clusters) {
			if(!cluster.getExperts().isEmpty()) {
				if(nElements>cluster.getExperts().size()) {
					nElements=cluster.getExperts().size();
				}
			}
		}
		for(ClusterFPR cluster: clusters) {
			if(!cluster.getExperts().isEmpty()) {
				hesitantPreferenceRelations.add(normalizeHPRHierarchicalClustering(generateHesitantPreferenceRelation(cluster, nAlternatives),nElements, cluster));
			}
		}

		return hesitantPreferenceRelations;
	}
	
	/**
	 * Reduces each hesitant value of the relation to nElements representative degrees
	 * using hierarchical clustering.
	 */
	public HPR normalizeHPRHierarchicalClustering(HPR hpr, int nElements, ClusterFPR cluster) {
		// A cluster already of the target size needs no reduction.
		if(nElements==cluster.getExperts().size()) {
			return hpr;
		}
		HPR hesitantPreferenceRelation = new HPR(hpr.getId(), nElements, hpr.getNumberOfAlternatives());
		HesitantNumericValuation hnv1 = new HesitantNumericValuation();
		// Every diagonal cell shares this one object holding nElements neutral 0.5 values.
		for(int i=0; i<nElements; i++) {
			hnv1.addHesitantValue(new ExpertDegree(0, 0.5f));
		}
		HesitantNumericValuation[][] preferences = new HesitantNumericValuation[hpr.getNumberOfAlternatives()][hpr.getNumberOfAlternatives()];
		for (int i = 0; i < preferences.length; i++) {
			preferences[i][i] = hnv1;
		}
		for (int i = 0; i < hpr.getNumberOfAlternatives()-1; i++) {
			for (int j = i+1; j < hpr.getNumberOfAlternatives(); j++) {
				Float[] valuation = new Float[hpr.getPreferences()[i][j].getNumHesitantValues()];
				List<Integer> expertList = new LinkedList<Integer>();
				for(int k=0; k<valuation.length; k++) {
					valuation[k] = hpr.getPreferences()[i][j].getHesitantValues().get(k).getDegree();
					expertList.add(hpr.getPreferences()[i][j].getHesitantValues().get(k).getId());
				}
				HesitantNumericValuation hnv = new HesitantNumericValuation();
				if(nElements!=1) {
					// row 0: cluster label of each value, row 1: index of the value
					Integer labelsAndIndices[][] = (Integer[][]) ((RunnableScript)E4DIAddon.aseService.createExecutionBuilder().setFunction("HierarchicalClustering").putVariable("hpr", valuation).putVariable("numElements", nElements).execute()).getResult();
					List<List<ExpertDegree>> valuationEachCluster = new LinkedList<List<ExpertDegree>>();
					List<ExpertDegree> valuationAux;
					// Example: labels [0,0,1,2] with indices [3,0,1,2] give groups {value 3, value
					// 0}, {value 1} and {value 2}, so three representatives.
					int currentLabel = labelsAndIndices[0][0];
					valuationAux = new LinkedList<ExpertDegree>();
					for(int k=0; k<labelsAndIndices[0].length; k++) {
						if(currentLabel==labelsAndIndices[0][k]) {
							valuationAux.add(new ExpertDegree(expertList.get(labelsAndIndices[1][k]), valuation[labelsAndIndices[1][k]]));
						}
						else {
							valuationEachCluster.add(valuationAux);
							valuationAux = new LinkedList<ExpertDegree>();
							valuationAux.add(new ExpertDegree(expertList.get(labelsAndIndices[1][k]), valuation[labelsAndIndices[1][k]]));
							currentLabel = labelsAndIndices[0][k];
						}
						// The last entry closes the open group, since no later label change would
						// add it.
						if(k==labelsAndIndices[0].length-1) {
							valuationEachCluster.add(valuationAux);
						}
					}
					for(int k=0; k<valuationEachCluster.size(); k++) {
							hnv.addHesitantValue(calculateRepresentative(valuationEachCluster.get(k)));
					}
				}
				else {
					// With a single target value every degree forms one group and one
					// representative remains.
					List<ExpertDegree> valuationAux= new LinkedList<ExpertDegree>();
					for(int k=0; k<valuation.length; k++) {
						valuationAux.add(new ExpertDegree(expertList.get(k), valuation[k]));
					}
					hnv.addHesitantValue(calculateRepresentative(valuationAux));
				}
				preferences[i][j] = hnv;
				// The lower triangle is built from the upper one, so only i<j pairs are computed.
				preferences[j][i] = hnv.getReciprocalHesitantValues();
			}
		}
		hesitantPreferenceRelation.setPreferences(preferences);
		return hesitantPreferenceRelation;
    }
	
	
	/**
	 * Picks the member closest to the mean and keeps its expert id. Example: 0.2, 0.4 and 0.9 have
	 * mean 0.5 and distances 0.3, 0.1 and 0.4, so 0.4 is chosen. Ties keep the earlier member
	 * because the comparison is strict. An empty list gives a NaN mean and returns a default
	 * ExpertDegree.
	 */
	public ExpertDegree calculateRepresentative(List<ExpertDegree> valuation) {
		if(valuation.size()==1) {
			return valuation.get(0);
		}
		float media = 0.0f;
		for(int i=0; i<valuation.size(); i++) {
			media += valuation.get(i).getDegree();
		}
		media = media/valuation.size();
		ExpertDegree result = new ExpertDegree();
		float minDistance = Float.MAX_VALUE;
		for(int i=0; i<valuation.size(); i++) {
			float distance = Math.abs(media-valuation.get(i).getDegree());
			if(distance<minDistance) {
				result = valuation.get(i);
				minDistance = distance;
			}
		}
		return result;
	}
	
	/**
	 * Each upper cell holds one degree per cluster expert, tagged with that expert's id. Diagonal
	 * cells share one object of neutral 0.5 values with id 0.
	 */
	public static HPR generateHesitantPreferenceRelation(ClusterFPR cluster, int nAlternatives) {
		HPR hesitantPreferenceRelation = new HPR(cluster.getId(), cluster.getExperts().size(), nAlternatives);
		HesitantNumericValuation hnv1 = new HesitantNumericValuation();
		for(int i=0; i<cluster.getExperts().size(); i++) {
			hnv1.addHesitantValue(new ExpertDegree(0, 0.5f));
		}
		HesitantNumericValuation[][] preferences = new HesitantNumericValuation[nAlternatives][nAlternatives];
		for (int i = 0; i < preferences.length; i++) {
			preferences[i][i] = hnv1;
		}
		for (int i = 0; i < nAlternatives-1; i++) {
			for (int j = i+1; j < nAlternatives; j++) {
				HesitantNumericValuation hesitant = new HesitantNumericValuation();
				float value;
				for(Integer expert: cluster.getExperts()) {
					value = ((Float) cluster.getPreferences().get(expert).getValue(new Object[]{i, j}));
					ExpertDegree expertDegree = new ExpertDegree(expert, value);
					hesitant.addHesitantValue(expertDegree);
				}
				preferences[i][j] = hesitant;
				preferences[j][i] = hesitant.getReciprocalHesitantValues();
			}
		}
		hesitantPreferenceRelation.setPreferences(preferences);
		return hesitantPreferenceRelation;
    }
	
	/**
	 * Compute consensus matrix of a list of Hesitant Preference Relations.
	 * @param HPRs
	 * @return FPR consensus matrix
	 */
	public FPR computeConsensusMatrix(List<HPR> HPRs) {
		// One similarity matrix per unordered pair of relations: 3 groups give 3 matrices and 4
		// give 6. With a single group the list is empty and every cell becomes 0/0, which is NaN.
		// An empty input fails on get(0).
		List<FPR> listSimilarityMatrix = new LinkedList<FPR>();
		int nGroups = HPRs.size();
		for (int i = 0; i < nGroups-1; i++) {
			HPR hpr1 = HPRs.get(i);
			for (int j = i+1; j < nGroups; j++) {
				HPR hpr2 = HPRs.get(j);
				FPR similarityMatrix = hpr1.similarityMatrixHesitantPreferenceRelations(hpr2);
				listSimilarityMatrix.add(similarityMatrix);
			}
		}
		FPR fpr = new FPR();
		float value, sum;
		int nAlt = HPRs.get(0).getNumberOfAlternatives();
		Float[][] consensusMatrix = new Float[nAlt][nAlt]; 
		for (int i = 0; i < nAlt; i++) {
			for (int j = 0; j < nAlt; j++) {
				sum = 0;
				for (FPR similarityMatrix : listSimilarityMatrix) {
					sum += (Float) similarityMatrix.getValue(new Object[]{i, j});
				}
				// Cellwise mean over all pairs. Example: similarities 0.9, 0.7 and 0.8 for a cell
				// give 0.8.
				value = sum/listSimilarityMatrix.size();
				consensusMatrix[i][j] = value;
			}
		}
		fpr.prepareStructureForPreferences(consensusMatrix);
		return fpr;
	}
	
	/**
	 * Compute the consensus degree of the consensus matrix.
	 * @param matrix
	 * @return consensus degree
	 */
	public float computeConsensusDegree (FPR matrix) {
		List<Float> ca = new LinkedList<Float>();
		float sum;
		for (int i = 0; i < matrix.getNumberOfAlternatives(); i++) {
			sum = 0;
			for (int j = 0; j < matrix.getNumberOfAlternatives(); j++) {
				if(i!=j) {
					sum += (Float) matrix.getValue(new Object[]{i,j});
				}
			}
			sum = sum / (matrix.getNumberOfAlternatives()-1);
			ca.add(sum);
		}
		sum = 0;
		for (Float v : ca) {
			sum += v;
		}
		float consensusDegree = sum / matrix.getNumberOfAlternatives();
		consensusDegree = truncateToTwoDecimals(consensusDegree);
		return consensusDegree;
	}
	
	/**
	 * Compute the consensus degree of each alternative from the consensus matrix.
	 * @param matrix
	 * @return consensus degree of each alternative
	 */
	public List<Double> computeConsensusAlternatives (FPR matrix) {
		List<Double> ca = new LinkedList<Double>();
		double sum;
		for (int i = 0; i < matrix.getNumberOfAlternatives(); i++) {
			sum = 0.0;
			for (int j = 0; j < matrix.getNumberOfAlternatives(); j++) {
				if(i!=j) {
					sum += (Float) matrix.getValue(new Object[]{i,j});
				}
			}
			sum = sum / (matrix.getNumberOfAlternatives()-1);
			sum = truncateToTwoDecimals(sum);
			ca.add(sum);
		}
		return ca;
	}
	
	/**
	 * Rounds the value to two decimals
	 * @param value
	 * @return rounded value
	 */
	public double truncateToTwoDecimals (double value) {
		// Math.round rounds to the nearest hundredth, so 0.456 becomes 0.46 and 0.454 becomes
		// 0.45.
		return Math.round(value * 100.0) / 100.0;
	}
	
	/**
	 * Rounds the value to two decimals
	 * @param value
	 * @return rounded value
	 */
	public float truncateToTwoDecimals (float value) {
		// The product is a double, so the double overload of Math.round is used before narrowing
		// back to float.
		return (float) (Math.round(value * 100.0) / 100.0);
	}
	/**
	 * Joins the expert preferences of all non-empty clusters, indexed by expert id.
	 * @param clusters
	 * @return
	 */
	public FPR[] unifyPreferencesClusters(List<ClusterFPR> clusters) {
		// A duplicate expert id across clusters keeps the entry of the later cluster.
		Map<Integer, PR> allPreferences = new HashMap<Integer, PR>();
		for(ClusterFPR cluster: clusters) {
			if(!cluster.getExperts().isEmpty()) {
				allPreferences.putAll(cluster.getPreferences());
			}
		}
		// Entries are stored at the index given by their expert id, so ids must run from 0 to
		// count-1 without gaps. Otherwise the write throws ArrayIndexOutOfBoundsException.
		FPR[] result = new FPR[allPreferences.size()];
		Map<Integer, PR> treeMap = new TreeMap<Integer, PR>(allPreferences);
		for(Integer key: treeMap.keySet()) {
			result[key] = (FPR) treeMap.get(key);
		}
		return result;
	}
	/**
	 * Applies the recommendations to every non-empty cluster.
	 * @param clusters
	 * @param recommendations
	 * @return
	 */
	public List<ClusterFPR> changePreferencesExperts(List<ClusterFPR> clusters, List<Recommendation> recommendations) {
		List<ClusterFPR> postClusters = new LinkedList<ClusterFPR>();
		for(ClusterFPR cluster: clusters) {
			if(!cluster.getExperts().isEmpty()) {
				ClusterFPR postCluster = changePreferences(cluster, recommendations);
				postClusters.add(postCluster);
			}
		}
		return postClusters;
		
	}
	
	/**
	 * Applies the recommendations addressed to the cluster to a copy of it.
	 * @param cluster
	 * @param recommendations
	 * @return
	 */
	private ClusterFPR changePreferences(ClusterFPR cluster, List<Recommendation> recommendations) {
		double change = 0.0;
		int nChanges = 0; 
		for(Recommendation recommendation: recommendations) {
			if(recommendation.getIdCluster()==cluster.getId()) {
				nChanges++;
			}
		}
		// Sized by every recommendation aimed at this cluster, individual or global.
		double[] changesIndividual = getNChanges(nChanges);
		int m, n=0;
		try {
			float value;
			ClusterFPR postCluster = (ClusterFPR) cluster.clone();
			for(Recommendation recommendation: recommendations) {
				m = 0;
				if(cluster.getId()==recommendation.getIdCluster()) {
					int idAlt1 = recommendation.getIdAlternative1();
					int idAlt2 = recommendation.getIdAlternative2();
					int idExpert = recommendation.getIdExpert();
						// n advances once per individual recommendation, even when its step is
						// zero and nothing is written.
						if(idExpert != -1) { //INDIVIDUAL
							if (changesIndividual[n] != 0.0) {
								change = changesIndividual[n];
								value = ((Float) cluster.getPreferencesExpert(idExpert).getValue(new Object[] {idAlt1 - 1,idAlt2 - 1}));
								// The new value is clamped to [0,1]. Example: 0.9 raised by 0.2
								// becomes 1.0. A direction other than Increase or Decrease writes
								// the old value back.
								if (recommendation.getDirection() == EChangeType.Increase) {
									value = (float) (value + change);
									if (value > 1.0) {
										value = 1.0f;
									} else if (value < 0.0) {
										value = 0.0f;
									}
								} else if (recommendation.getDirection() == EChangeType.Decrease) {
									value = (float) (value - change);
									if (value < 0.0) {
										value = 0.0f;
									} else if (value > 1.0) {
										value = 1.0f;
									}
								}
								((FPR) postCluster.getPreferencesExpert(idExpert)).setValueSymmetrically(idAlt1 - 1, idAlt2 - 1, value);
								((FPR) this.preferences[idExpert]).setValueSymmetrically(idAlt1 - 1, idAlt2 - 1, value);
							}
							n++;
						} else { // GLOBAL CHANGE
							// A global change gives each cluster expert its own step, taken in the
							// cluster's expert order through m. m is reset for every
							// recommendation.
							double[] changes = getNChanges(cluster.getExperts().size());
							for (Integer expert : cluster.getExperts()) {							
								if (changes[m] != 0.0) {
									change = changes[m];
									value = ((Float) cluster.getPreferencesExpert(expert).getValue(new Object[] { idAlt1 - 1, idAlt2 - 1 }));
									if (recommendation.getDirection() == EChangeType.Increase) {
										value = (float) (value + change);
										if (value > 1.0) {
											value = 1.0f;
										} else if (value < 0.0) {
											value = 0.0f;
										}
									} else if (recommendation.getDirection() == EChangeType.Decrease) {
										value = (float) (value - change);
										if (value < 0.0) {
											value = 0.0f;
										} else if (value > 1.0) {
											value = 1.0f;
										}
									}
									((FPR) postCluster.getPreferencesExpert(expert)).setValueSymmetrically(idAlt1 - 1,idAlt2 - 1, value);
									((FPR) this.preferences[expert]).setValueSymmetrically(idAlt1 - 1, idAlt2 - 1, value);
								}
								m++;
							}
						}
				}
			}
			return postCluster;
		}catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Returns clones in input order; the first clone failure aborts the whole copy.
	 */
	private List<HPR> cloneHesitantPreferenceRelations(List<HPR> input) throws CloneNotSupportedException {
		List<HPR> hesitantPreferenceRelations = new LinkedList<HPR>();
		for (HPR hpr : input) {
			hesitantPreferenceRelations.add((HPR) hpr.clone());
		}
		return hesitantPreferenceRelations;
	}
	
	/**
	 * Computes (1+degreeSize)^(cohesion*beta). Example: degreeSize 1, cohesion 0.5 and beta 2 give
	 * 2^1 = 2. A degreeSize of 0 always gives 1.
	 */
	private static double powerFunction(double cohesion, double degreeSize, double beta) {
		return Math.pow(1+degreeSize, cohesion*beta);
	}
	
	
	public Double[] obtainWeightsGroups(List<HPR> hesitantPreferenceRelations) {
		Double[] weights = new Double[hesitantPreferenceRelations.size()];
		// Trapezoid points pointA, pointB, 100, 100, evaluated at the cluster's expert count.
		double[] func = {this.pointA, this.pointB, 100, 100};
        IMembershipFunction function = new TrapezoidalFunction(func);
        int k=0;
		for (HPR hpr : hesitantPreferenceRelations) {
			double cohesion = hpr.computeCohesionHesitantPreferenceRelation();
			double size = hpr.getNExperts();
			double degreeSize = function.getMembershipValue(size);
			weights[k] = powerFunction(cohesion, degreeSize, this.beta);
			k++;
		}
		double sum = 0.0;
		for (int i = 0; i < hesitantPreferenceRelations.size(); i++) {
			sum += weights[i];
		}
		// NORMALIZE THE WEIGHTS BY SUM
		Double[] weightsNorm = new Double[hesitantPreferenceRelations.size()];
		// Scales the weights so they sum to 1. Example: raw weights 2, 1 and 1 become 0.5, 0.25
		// and 0.25.
		for (int i = 0; i < hesitantPreferenceRelations.size(); i++) {
			weightsNorm[i] = weights[i] / sum;
		}
		return weightsNorm;
	}

}

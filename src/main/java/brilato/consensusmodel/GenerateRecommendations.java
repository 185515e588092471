/*
 * Produces change advice for reaching consensus by comparing hesitant preference relations with a
 * collective matrix and flagging the relations, alternatives and alternative pairs that sit
 * furthest from it. Both list-building methods use the same chain of filters. A relation passes if
 * its rounded proximity (1 minus Euclidean distance) is at most the mean proximity over all
 * relations. An alternative row passes if its consensus level is at most the threshold, and a pair
 * passes if its cell similarity is at most that row's mean. The direction of each recommendation
 * comes from comparing the individual value with the collective score of the same cell.
 */
package brilato.consensusmodel;

import brilato.hpr.HPR;
import brilato.hpr.valuation.ExpertDegree;
import brilato.hpr.valuation.HesitantNumericValuation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;


/**
 * Holds only static methods; the package-private constructor sets up no state.
 */
public class GenerateRecommendations {

	GenerateRecommendations(){
	
	}

    /**
     * Emits one recommendation per qualifying relation and pair, with expert id -1 and 1-based
     * alternative ids; consensusAlternatives is indexed from 0 and needs at least as many entries
     * as each relation has alternatives.
     */
    public static List<Recommendation> recommendationsForGroup(List<HPR> hesitantPreferenceRelationsHierarchical, HPR collectiveMatrix,double consensusThreshold,List <Double>consensusAlternatives) {

        List<Recommendation> recommendations = new LinkedList<>();
        // Every relation is judged against this one mean; an empty list skips the loop and returns
        // an empty list.
        double averagePR = averageProximityRelation(hesitantPreferenceRelationsHierarchical,collectiveMatrix);
        averagePR= truncateToTwoDecimals(averagePR);
        for( HPR hpr: hesitantPreferenceRelationsHierarchical){
        	
            double hprDistance = collectiveMatrix.distanceEuclideanHesitantPreferenceRelations(hpr);
            
            double hprProximity = 1 - hprDistance; 
            
            // Both sides of the comparison are rounded to two decimals, so a proximity of 0.8049
            // (0.80) still counts as at or below a mean of 0.8012 (0.80) and the relation is
            // selected.
            hprProximity = truncateToTwoDecimals(hprProximity);
            
            if(hprProximity<=averagePR){
                int idGroup=hpr.getId();
                        for (int i = 0;i < hpr.getNumberOfAlternatives();i++){
                            double ca_i = consensusAlternatives.get(i).doubleValue();
                            if(ca_i<=consensusThreshold){
                            	
                            	 // The row mean covers every column, including the diagonal and j
                            	 // < i, while the loop below tests only j > i, so each unordered
                            	 // pair is examined once from the upper triangle.
                            	 double averagePRA = averageProximityAlternative_i(hpr,collectiveMatrix,i);
                            	 averagePRA = truncateToTwoDecimals(averagePRA);
                                 for(int j = i+1;j < hpr.getNumberOfAlternatives();j++){
                                	  HesitantNumericValuation hesitant = hpr.getValue(i, j);
                                      
                                      double hesitantDistance = hesitant.distanceEuclideanHesitantFuzzySet(collectiveMatrix.getValue(i, j));
                                      double hesitantSim =(1-hesitantDistance);
                                      hesitantSim = truncateToTwoDecimals( hesitantSim);
                                      
                                      // A pair qualifies when its similarity is no better than the
                                      // row's mean; e.g. 0.62 against a row mean of 0.70 produces
                                      // a recommendation.
                                      if(hesitantSim<= averagePRA){
                                    	  int  idAlternative1 =i+1;
                                    	  int  idAlternative2 =j+1;
                                    	  
                                  		float averageCollective = collectiveMatrix.getValue(i, j).computeFscoreFahradiniaHesitantFuzzySet();
                                  		float averageHesitant = hesitant.computeFscoreFahradiniaHesitantFuzzySet();
                                		// Compares the relation's score with the collective score:
                                		// 0.4 against 0.6 gives Increase, 0.7 against 0.6 gives
                                		// Decrease, and equal scores give NotChange.
                                		EChangeType direction = computeDirection(averageHesitant,averageCollective);
                                		
                                		
                                		
                                		
                                		Recommendation recommendation = new Recommendation(idGroup, idAlternative1, idAlternative2, -1, direction);
                                		recommendations.add(recommendation);
                                		
                                      }
                                 }
   
                            }
                        }
            }

        }
        return recommendations;
    }
    
    /**
     * Walks both lists in parallel by index t: the hierarchical relation decides whether the
     * relation, the alternative row and the pair qualify, and the relation from the first list
     * supplies the group id and the per-expert degrees, so the hierarchical list must be at least
     * as long as the first.
     */
    public static List<Recommendation> recommendationsForExperts(List<HPR> hesitantPreferenceRelations, List<HPR> hesitantPreferenceRelationsHierarchical, HPR collectiveMatrix,double consensusThreshold,List <Double>consensusAlternatives) {
        List<Recommendation> recommendations = new LinkedList<>();
        double averagePR = averageProximityRelation(hesitantPreferenceRelationsHierarchical,collectiveMatrix);
        averagePR= truncateToTwoDecimals(averagePR);
        for (int t = 0; t < hesitantPreferenceRelations.size();t++){

            double hprDistance = collectiveMatrix.distanceEuclideanHesitantPreferenceRelations(hesitantPreferenceRelationsHierarchical.get(t));
            double hprProximity = 1 - hprDistance;
            hprProximity = truncateToTwoDecimals(hprProximity);
            if(hprProximity<=averagePR){
            	
                int idGroup=hesitantPreferenceRelations.get(t).getId();
                for (int i = 0;i < hesitantPreferenceRelations.get(t).getNumberOfAlternatives();i++){
                    double ca_i = consensusAlternatives.get(i).doubleValue();
                    if(ca_i<=consensusThreshold){
                        double averagePRA = averageProximityAlternative_i(hesitantPreferenceRelationsHierarchical.get(t),collectiveMatrix,i);
                        averagePRA = truncateToTwoDecimals(averagePRA);
                        for(int j = i+1;j < hesitantPreferenceRelations.get(t).getNumberOfAlternatives();j++){
                        	
                            HesitantNumericValuation hesitant = (HesitantNumericValuation) (hesitantPreferenceRelations.get(t).getValue(i, j));
                            HesitantNumericValuation hesitantHierarchical = (HesitantNumericValuation) (hesitantPreferenceRelationsHierarchical.get(t).getValue(i, j));

                            double hesitantDistance = hesitantHierarchical.distanceEuclideanHesitantFuzzySet(collectiveMatrix.getValue(i, j));
                            double hesitantSim =(1-hesitantDistance);
                            hesitantSim = truncateToTwoDecimals( hesitantSim);
                            
                            if(hesitantSim<= averagePRA){
                                // Each expert degree in the cell is tested on its own, so one pair
                                // can yield several recommendations, one per qualifying expert.
                                Iterator<ExpertDegree> it = hesitant.getHesitantValues().iterator();
                                int  idAlternative1= i+1;
                                int  idAlternative2= j+1;
                                while (it.hasNext()) {
                                    ExpertDegree expertDegree = it.next();																
                                    // Degrees carrying id -1 are skipped and never produce a
                                    // recommendation.
                                    if(expertDegree.getId()!=-1){
                                        float value = expertDegree.getDegree();
                                        // Puts the single expert degree on the same rounded
                                        // similarity scale as the pair test and measures it
                                        // against the same row mean, e.g. 0.70 against 0.75
                                        // qualifies.
                                        double difference = 1- collectiveMatrix.getValue(i, j).distanceValorHesitant(value);
                                        difference = truncateToTwoDecimals(difference);
                                        if(difference<= averagePRA){
                                            int idExpert = expertDegree.getId();
                                    		float averageCollective = collectiveMatrix.getValue(i, j).computeFscoreFahradiniaHesitantFuzzySet();
                                    		// The expert's own degree, not the cell's combined
                                    		// score, is compared with the collective score to set
                                    		// the direction.
                                    		EChangeType direction = computeDirection(value,averageCollective);
                                    		
                                    		
                                           
                                    		Recommendation recommendation = new Recommendation(idGroup, idAlternative1, idAlternative2, idExpert, direction);
                                    		recommendations.add(recommendation);
                                            
                                        }


                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return recommendations;
    }

    /**
     * Returns the mean of 1 minus distance over all relations; an empty list divides 0 by 0 and
     * yields NaN.
     */
    public static double averageProximityRelation(List<HPR> hesitantPreferenceRelations, HPR collectiveMatrix){
    	double sum=0.0;
        for(HPR  hpr:hesitantPreferenceRelations){
        	
            double hprDistance = collectiveMatrix.distanceEuclideanHesitantPreferenceRelations(hpr);
            
            double hprProximity = 1 - hprDistance; 

            
            sum = sum + hprProximity;
        }
        double average = sum / hesitantPreferenceRelations.size();
        
        return average;
    }
    
    
    /**
     * Averages the similarity of row alt_i (0-based) over all nAlternatives columns; with zero
     * alternatives the division yields NaN.
     */
    public static double averageProximityAlternative_i(HPR hpr, HPR collectiveMatrix,int alt_i){
    	double sum=0.0;
    	   int nAlternatives=hpr.getNumberOfAlternatives();
    	   
           for(int j = 0; j < nAlternatives; j++) {
        	   HesitantNumericValuation hesitant = hpr.getValue(alt_i, j);
            
               double hesitantDistance = hesitant.distanceEuclideanHesitantFuzzySet(collectiveMatrix.getValue(alt_i, j));
               double hesitantSim =(1-hesitantDistance);
               sum = sum +hesitantSim;
 
        	}
    	   double average = sum / (nAlternatives);
    	   return average;
    }
    
    
    /**
     * Averages the similarity of a single cell (alt1, alt2), 0-based, across every relation in the
     * list; an empty list yields NaN.
     */
    public static double averageProximityAlternative(List<HPR> hesitantPreferenceRelations, HPR collectiveMatrix, int alt1, int alt2){
    	double sum=0.0;
        for(HPR  hpr:hesitantPreferenceRelations){
            HesitantNumericValuation hesitant = hpr.getValue(alt1, alt2);
            
            double hesitantDistance = hesitant.distanceEuclideanHesitantFuzzySet(collectiveMatrix.getValue(alt1, alt2));
            double hesitantSim =(1-hesitantDistance);
            sum = sum +hesitantSim;
        }

        double average = sum / hesitantPreferenceRelations.size();
        
        return average;
    }
    
    /**
     * value1 is the individual value and value2 the collective one, so the result says which way
     * the individual should move.
     */
    public static EChangeType computeDirection(float value1, float value2){
    	EChangeType direction = EChangeType.NotChange;
		if(value1<value2){
			direction = EChangeType.Increase;
		}else if(value1>value2){
			direction = EChangeType.Decrease;
		}
		return direction;
    }
    

    /**
     * Rounds to the nearest hundredth through Math.round: 0.456 becomes 0.46 and 0.454 becomes
     * 0.45; NaN comes back as 0.0 because Math.round(NaN) is 0, and a null argument fails when
     * unboxed.
     */
    public static Double truncateToTwoDecimals(Double value) {
        return (Math.round(value * 100.0) / 100.0);
    }
    
    

   
}

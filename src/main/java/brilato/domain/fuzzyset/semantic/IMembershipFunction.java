package brilato.domain.fuzzyset.semantic;

/**
 * Membership function of a fuzzy set.
 */
public interface IMembershipFunction {

	/**
	 * @param x
	 * @return membership degree of x
	 */
	double getMembershipValue(double x);
}

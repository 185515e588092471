package brilato.domain.fuzzyset.function.types;

import brilato.domain.fuzzyset.semantic.IMembershipFunction;

/**
 * Trapezoidal membership function given by the points a, b, c and d.
 */
public class TrapezoidalFunction implements IMembershipFunction {

	private double a, b, c, d;

	/**
	 * @param limits {a, b, c, d}
	 */
	public TrapezoidalFunction(double[] limits) {
		this.a = limits[0];
		this.b = limits[1];
		this.c = limits[2];
		this.d = limits[3];
	}

	/**
	 * @param x
	 * @return 0 outside [a, d], rising on [a, b), 1 on [b, c], falling on (c, d]
	 */
	@Override
	public double getMembershipValue(double x) {
		if (x < a || x > d) {
			return 0.0;
		} else if (x < b) {
			return (x - a) / (b - a);
		} else if (x <= c) {
			return 1.0;
		}
		return (d - x) / (d - c);
	}
}

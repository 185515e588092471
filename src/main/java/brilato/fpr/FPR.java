package brilato.fpr;

import brilato.pr.PR;

/**
 * Fuzzy preference relation: cell (i, j) is the degree to which alternative i is preferred to j.
 */
public class FPR extends PR {

	private Float[][] preferences;

	/**
	 * Empty relation, filled later by prepareStructureForPreferences.
	 */
	public FPR() {

	}

	/**
	 * Relation of indifference: every cell is 0.5.
	 * @param numberOfAlternatives
	 */
	public FPR(int numberOfAlternatives) {
		this.preferences = new Float[numberOfAlternatives][numberOfAlternatives];
		for (int i = 0; i < numberOfAlternatives; i++) {
			for (int j = 0; j < numberOfAlternatives; j++) {
				this.preferences[i][j] = 0.5f;
			}
		}
	}

	/**
	 * Sets the matrix of the relation.
	 * @param values
	 */
	public void prepareStructureForPreferences(Float[][] values) {
		this.preferences = values;
	}

	/**
	 * @return number of alternatives
	 */
	public int getNumberOfAlternatives() {
		return preferences.length;
	}

	/**
	 * @param position {i, j}
	 * @return the Float at row i, column j
	 */
	@Override
	public Object getValue(Object[] position) {
		return preferences[(Integer) position[0]][(Integer) position[1]];
	}

	/**
	 * Sets cell (i, j) to value and cell (j, i) to 1 - value.
	 * @param i
	 * @param j
	 * @param value
	 */
	public void setValueSymmetrically(int i, int j, float value) {
		preferences[j][i] = 1 - value;
		preferences[i][j] = value;
	}

	/**
	 * @return a copy of the matrix
	 */
	@Override
	public Float[][] obtainVisualizeValues() {
		Float[][] values = new Float[preferences.length][];
		for (int i = 0; i < preferences.length; i++) {
			values[i] = preferences[i].clone();
		}
		return values;
	}

	/**
	 * @return a copy of the relation with its own matrix
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		FPR fpr = (FPR) super.clone();
		fpr.preferences = obtainVisualizeValues();
		return fpr;
	}
}

package brilato.pr;

/**
 * A preference relation of an expert over a set of alternatives.
 */
public abstract class PR implements Cloneable {

	/**
	 * Returns the value of the relation at the given position.
	 * @param position indices of the cell
	 * @return value of the cell
	 */
	public abstract Object getValue(Object[] position);

	/**
	 * Returns a copy of the values of the relation as a matrix.
	 * @return matrix of values
	 */
	public abstract Float[][] obtainVisualizeValues();

	/**
	 * Returns a copy of the relation.
	 * @return copy of the relation
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

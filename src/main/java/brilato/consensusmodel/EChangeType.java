package brilato.consensusmodel;

/**
 * Direction of the change that a recommendation asks for.
 */
public enum EChangeType {
	Increase, Decrease, NotChange
}

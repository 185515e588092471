package brilato.consensusmodel.clustering;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Complete-linkage agglomerative clustering of single values.
 */
public class HierarchicalClustering {

	/**
	 * Groups the values into numElements groups. In one dimension the closest groups are neighbours
	 * in sorted order, so the adjacent pair whose joined span is smallest is merged, the leftmost on
	 * a tie.
	 * @param values
	 * @param numElements number of groups
	 * @return row 1: the indices of the values in increasing order of value; row 0: the group of each
	 * of them, 1..numElements, increasing along the row
	 */
	public static Integer[][] cluster(Float[] values, int numElements) {
		Integer[] order = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (x, y) -> values[x].compareTo(values[y]));
		// Position in sorted order where each group starts.
		List<Integer> starts = new LinkedList<Integer>();
		for (int i = 0; i < values.length; i++) {
			starts.add(i);
		}
		while (starts.size() > numElements) {
			int best = 0;
			float bestSpan = Float.MAX_VALUE;
			for (int g = 0; g < starts.size() - 1; g++) {
				int last = (g + 2 < starts.size() ? starts.get(g + 2) : values.length) - 1;
				float span = values[order[last]] - values[order[starts.get(g)]];
				if (span < bestSpan) {
					bestSpan = span;
					best = g;
				}
			}
			starts.remove(best + 1);
		}
		Integer[][] result = new Integer[2][values.length];
		int label = 0;
		for (int i = 0; i < values.length; i++) {
			if (starts.contains(i)) {
				label++;
			}
			result[0][i] = label;
			result[1][i] = order[i];
		}
		return result;
	}
}

/*
 * Static factories for a HashMap and for a TreeMap that keeps its keys in the given comparator's
 * order, with the type arguments inferred.
 */
package cc.talletro.ihome.hd.collect;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

public final class Maps {

	private Maps() {
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> TreeMap<K, V> newTreeMap(Comparator<? super K> comparator) {
		return new TreeMap<K, V>(comparator);
	}
}

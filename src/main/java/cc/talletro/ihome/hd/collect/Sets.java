/*
 * A static factory for a HashSet with an inferred element type.
 */
package cc.talletro.ihome.hd.collect;

import java.util.HashSet;

public final class Sets {

	private Sets() {
	}

	public static <E> HashSet<E> newHashSet() {
		return new HashSet<E>();
	}
}

/*
 * Static factories for ArrayList that infer the element type from the assignment target; the
 * private constructor prevents instances.
 */
package cc.talletro.ihome.hd.collect;

import java.util.ArrayList;

public final class Lists {

	private Lists() {
	}

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}

	public static <E> ArrayList<E> newArrayList(int initialCapacity) {
		return new ArrayList<E>(initialCapacity);
	}
}

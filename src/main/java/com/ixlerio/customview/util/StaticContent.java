/*
 * Keeps one process-wide set of strings behind a lazily created instance. getInstance builds the
 * instance on its first call, and every other method forwards directly to a set wrapped by
 * Collections.synchronizedSet, so each single call locks the set on its own.
 */
package com.ixlerio.customview.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StaticContent {
	private static StaticContent content;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static StaticContent getInstance() {
		if (content == null) {
			content = new StaticContent();
		}
		return content;
	}
	
	/**
	 * Backed by a HashSet, so duplicates are ignored: add returns false for a string already
	 * present, and null is accepted as one more element.
	 */
	private final Set<String> mCtlKeySet = Collections.synchronizedSet(new HashSet<String>());
	
	private StaticContent() {
	}

	public boolean add(String object) {
		return mCtlKeySet.add(object);
	}

	public boolean addAll(Collection<? extends String> collection) {
		return mCtlKeySet.addAll(collection);
	}

	public void clear() {
		mCtlKeySet.clear();
	}

	public boolean contains(Object object) {
		return mCtlKeySet.contains(object);
	}

	public boolean containsAll(Collection<?> collection) {
		return mCtlKeySet.containsAll(collection);
	}

	public boolean isEmpty() {
		return mCtlKeySet.isEmpty();
	}

	public Iterator<String> iterator() {
		return mCtlKeySet.iterator();
	}

	public boolean remove(Object object) {
		return mCtlKeySet.remove(object);
	}

	public boolean removeAll(Collection<?> collection) {
		return mCtlKeySet.removeAll(collection);
	}

	public boolean retainAll(Collection<?> collection) {
		return mCtlKeySet.retainAll(collection);
	}

	public int size() {
		return mCtlKeySet.size();
	}

	public Object[] toArray() {
		return mCtlKeySet.toArray();
	}

	/**
	 * Fills the given array when it is large enough; otherwise a new array of the same runtime
	 * type is allocated and returned.
	 */
	public <T> T[] toArray(T[] array) {
		return mCtlKeySet.toArray(array);
	}
}

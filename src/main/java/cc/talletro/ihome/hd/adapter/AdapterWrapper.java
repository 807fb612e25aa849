/*
 * Declares the two list-refresh notifications an adapter wrapper exposes.
 */
package cc.talletro.ihome.hd.adapter;

public interface AdapterWrapper {

	void notifyDataSetChanged();

	void notifyDataSetInvalidated();
}

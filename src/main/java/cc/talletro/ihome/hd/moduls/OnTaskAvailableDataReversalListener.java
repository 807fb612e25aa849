/*
 * Lets task code read a target availability state and linkage mode, then hand back the result.
 */
package cc.talletro.ihome.hd.moduls;

/**
 * listener handle available state data 
 */
public interface OnTaskAvailableDataReversalListener {

	public String getTargetAvailableState();
	
	public int getTargetLinkageMode();
	
	public void setAvailableDataResult(String result);
	
}

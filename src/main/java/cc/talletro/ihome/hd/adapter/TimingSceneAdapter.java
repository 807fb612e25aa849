/*
 * Builds one TimingSceneView per row and hands it the row's TimingSceneInfo together with this
 * adapter; the first argument is always null here.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.ihome.hd.timingscene.TimingSceneInfo;
import cc.talletro.ihome.hd.timingscene.TimingSceneView;

import java.util.List;

/**
 * The entries of one timing-scene group, each edited in place in a TimingSceneView.
 */
public class TimingSceneAdapter extends WLBaseAdapter<TimingSceneInfo> {

	public TimingSceneAdapter(Context context, List<TimingSceneInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// Rows are created in code rather than inflated, so the inflater and parent go unused.
		return new TimingSceneView(context);
	}

	@Override
	protected void bindView(Context context, View view, int pos, TimingSceneInfo item) {
		((TimingSceneView) view).attachTimingScene(null, item, this);
	}
}

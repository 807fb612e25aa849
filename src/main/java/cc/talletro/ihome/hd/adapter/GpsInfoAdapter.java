/*
 * Shows GPS thumbnail rows and fills in coordinates for entries that lack them. Each row view is a
 * GpsThumbnailView that receives its entity and this adapter. hadUnSetLocationItem reports whether
 * any entry still needs a location, and updateLocation hands one location fix to the first such
 * entry.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.GpsEntity;
import cc.talletro.ihome.hd.view.GpsThumbnailView;

import java.util.List;

/**
 * 绑定GPS的适配器
 */
public class GpsInfoAdapter extends WLBaseAdapter<GpsEntity> {

	public GpsInfoAdapter(Context context, List<GpsEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent,int pos) {
		return inflater.inflate(R.layout.common_gps_thumb_view, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, GpsEntity item) {
		GpsThumbnailView gpsThumbnailView = (GpsThumbnailView) view;
		gpsThumbnailView.attachGpsEntity(item,this);
	}
	
	/**
	 * Returns true as soon as one entry lacks a location; an empty list gives false.
	 */
	public boolean hadUnSetLocationItem(){
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			GpsEntity gpsEntity = getItem(i);
			if(!gpsEntity.hadSetLocation())
				return true;
		}
		return false;
	}

	public void updateLocation(Location location) {
		final int count = getCount();
		boolean needUpdate = false;
		// Only the first entry with no location and no receivedLocChange flag takes the fix, so
		// three unset entries need three calls; the list is redrawn only if updateEntity reports
		// true.
		for (int i = 0; i < count; i++) {
			GpsEntity gpsEntity = getItem(i);
			if (!gpsEntity.hadSetLocation()&&!gpsEntity.receivedLocChange) {
				gpsEntity.latitude=location.getLatitude();
				gpsEntity.longitude=location.getLongitude();
				needUpdate=gpsEntity.updateEntity();
				break;
			}
		}
		if(needUpdate){
			notifyDataSetChanged();
		}
	}

}

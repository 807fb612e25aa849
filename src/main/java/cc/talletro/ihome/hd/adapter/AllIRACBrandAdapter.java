/*
 * Lists air-conditioner brands as single text rows and uses each brand's name both as the
 * displayed text and as its filter value.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.uirc.parse.BrandParse.ACBrand;
import cc.talletro.ihome.hd.R;

import java.util.List;

public class AllIRACBrandAdapter extends WLBaseAdapter<ACBrand> {

	public AllIRACBrandAdapter(Context context, List<ACBrand> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater
				.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, ACBrand item) {
		// The inflated row layout's root is the TextView itself, so the view is cast directly.
		TextView textView = (TextView) view;
		textView.setText(item.getName());
	}

	@Override
	public String filterItemValue(ACBrand value, int pos) {
		return value.getName();
	}
}

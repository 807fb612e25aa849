/*
 * Renders SimpleModulEntity items as text rows with the entity's icon drawn on the left, and
 * supplies no edit click listener.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.talletro.ihome.hd.entity.SimpleModulEntity;

import java.util.List;

public class SimpleModulTypeEntityAdapter extends AbstractIconTextSimpleAdapter {

	public SimpleModulTypeEntityAdapter(Context context, List<? extends SimpleModulEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, Object item) {
		// The item arrives as Object, so this cast relies on the list holding only
		// SimpleModulEntity instances, as the constructor's type requires.
		SimpleModulEntity entity = (SimpleModulEntity) item;
		TextView textView = (TextView) view;
		textView.setText(entity.mName);
		// mIcon is treated as a drawable resource ID and resolved through the inherited
		// mResources.
		final Drawable drawable = mResources.getDrawable(entity.mIcon);
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public OnClickListener setEditableClickListener(int pos, Object item) {
		return null;
	}

}

/*
 * Lets the user enter a name and pick an icon. A single-line text field sits above an auto-fit
 * grid in single-choice mode, backed by an IconChooseAdapter. Loading data with swapData checks
 * the first icon, and a tap checks the tapped icon. getCheckedItem reads the adapter item at the
 * grid's checked position, and focus requests for the whole view go to the text field.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cc.talletro.ihome.hd.adapter.IconChooseAdapter;
import cc.talletro.ihome.hd.entity.IconResourceEntity;

import java.util.List;

/**
 * A name field over a grid of icons, one of which is checked (the first by default).
 */
public class IconChooseView extends LinearLayout {
	private final EditText mInputView;
	private final GridView mIconGridView;
	private final IconChooseAdapter mAdapter;

	public IconChooseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mInputView = new EditText(context);
		mInputView.setSingleLine(true);
		addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mIconGridView = new GridView(context);
		mIconGridView.setNumColumns(GridView.AUTO_FIT);
		// Columns are 64 dp wide, and AUTO_FIT fits as many as the width holds. At density 3 a
		// column is 192 px, so a 1000 px wide grid shows 5 columns.
		mIconGridView.setColumnWidth((int) (64 * context.getResources().getDisplayMetrics().density));
		mIconGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mAdapter = new IconChooseAdapter(context, null);
		mIconGridView.setAdapter(mAdapter);
		mIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCheckedIndex(position);
			}
		});
		addView(mIconGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void swapData(List<IconResourceEntity> data) {
		mAdapter.swapData(data);
		// Index 0 is checked after every swap, even when the new list is empty.
		setCheckedIndex(0);
	}

	public void setCheckedIndex(int index) {
		mIconGridView.setItemChecked(index, true);
	}

	public IconResourceEntity getCheckedItem() {
		// With nothing checked, getCheckedItemPosition returns INVALID_POSITION (-1), and that
		// value is passed to the adapter unchanged.
		return mAdapter.getItem(mIconGridView.getCheckedItemPosition());
	}

	public void setInputTextContent(String text) {
		mInputView.setText(text);
	}

	public String getInputTextContent() {
		return mInputView.getText().toString();
	}

	public void setError(CharSequence error) {
		mInputView.setError(error);
	}

	@Override
	public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
		// Focus aimed at this layout is handed to the name field instead of the layout itself.
		return mInputView.requestFocus(direction, previouslyFocusedRect);
	}
}

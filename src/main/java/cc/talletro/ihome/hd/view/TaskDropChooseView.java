/*
 * Shows a selected value and an indicator icon inside a clickable frame, and a tap opens a modal
 * list popup anchored to the frame. setAdapter hands one ListAdapter to both this view and the
 * popup. Choosing a row stores its position, notifies the OnDropItemSelectedListener and closes
 * the popup, and the stored position (mSelectionIndex, -1 for none) is reapplied each time the
 * popup shows. The indicator's selected state follows the popup: performClick sets it on show and
 * the dismiss listener clears it. The shown text is set apart from the list, either directly or
 * from a stored default.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

import com.ixlerio.customview.ui.ListPopupWindow;

public class TaskDropChooseView extends FrameLayout {
	private final DropdownPopup mPopup;
	private ListAdapter mAdapter;
	private TextView mSelectedView;
	private ImageView mIndicatorView;
	private OnDropItemSelectedListener mOnDropItemSelectedListener;
	private CharSequence mDefaultValue;
	private boolean mEditable;
	/**
	 * -1 means no row to preselect; any other value goes to the popup's setSelection on the next
	 * show().
	 */
	private int mSelectionIndex = -1;

	public TaskDropChooseView(Context context) {
		this(context, null);
	}

	public TaskDropChooseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskDropChooseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The child views are looked up here rather than in onFinishInflate, which runs only when
		// this view is inflated from XML; the setters below rely on those fields.
		LayoutInflater.from(context).inflate(R.layout.common_drop_down_view, this);
		mSelectedView = (TextView) findViewById(R.id.task_drop_value_show);
		mIndicatorView = (ImageView) findViewById(R.id.task_drop_value_indicator);
		setClickable(true);
		// The popup anchors to this view, and its item and dismiss listeners reach
		// mSelectionIndex, mIndicatorView and the listener field through the outer instance.
		mPopup = new DropdownPopup(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This only runs when the view is inflated from XML, so a view built in code gets neither
		// this default background nor the indicator drawable below; a background set in XML is
		// kept.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.scene_task_drop_choose_background);
		}
		setIndicatorResource(R.drawable.account_sigin_show_popup_selector);
	}

	/**
	 * This overload always resets the text to non-editable.
	 */
	public void setSelectedValueShow(CharSequence value) {
		setSelectedValueShow(value, false);
	}

	public void setSelectedValueShow(CharSequence value, boolean editable) {
		setEditable(editable);
		// setEditable on its own changes no displayed text; the buffer type follows mEditable only
		// on the next call here.
		if (mEditable) {
			mSelectedView.setText(value, TextView.BufferType.EDITABLE);
		} else {
			mSelectedView.setText(value);
		}
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	/**
	 * Shows mDefaultValue as non-editable text; if no default was ever stored, the text is set to
	 * null.
	 */
	public void reset2DefaultValue() {
		setSelectedValueShow(mDefaultValue);
	}

	public void setDefaultValueShow(int text) {
		setDefaultValueShow(getResources().getText(text));
	}

	public void setDefaultValueShow(CharSequence text) {
		// Only stores the value; nothing is shown until reset2DefaultValue runs.
		mDefaultValue = text;
	}

	public void setIndicatorResource(int res) {
		setIndicatorResource(getResources().getDrawable(res));
	}

	public void setIndicatorResource(Drawable res) {
		mIndicatorView.setImageDrawable(res);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mPopup.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Only records the index; the popup's checked row changes the next time it is shown.
	 */
	public void setSelection(int index) {
		mSelectionIndex = index;
	}

	public int getSelectedItemPosition() {
		// Reads the position from the popup itself rather than from mSelectionIndex.
		return mPopup.getSelectedItemPosition();
	}

	@Override
	public boolean performClick() {
		// View.performClick returns true when a registered OnClickListener was called, so the
		// popup opens only when no such listener is set; a tap while it is already showing changes
		// nothing but still reports the click handled.
		boolean handled = super.performClick();
		if (!handled) {
			handled = true;
			if (!mPopup.isShowing()) {
				mPopup.show();
				mIndicatorView.setSelected(true);
			}
		}
		return handled;
	}

	public void setOnDropItemSelectedListener(OnDropItemSelectedListener l) {
		mOnDropItemSelectedListener = l;
	}

	private class DropdownPopup extends ListPopupWindow {

		public DropdownPopup(Context context, AttributeSet attrs, int defStyleRes) {
			super(context, attrs, 0, defStyleRes);
			setAnchorView(TaskDropChooseView.this);
			setModal(true);
			setPromptPosition(0);
			setForceIgnoreOutsideTouch(false);
			setBackgroundDrawable(TaskDropChooseView.this.getResources().getDrawable(
					R.drawable.scene_task_dropdown_background));
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// This is the outer view's setSelection, which only records the position; the
					// listener then runs before the popup is dismissed.
					TaskDropChooseView.this.setSelection(position);
					if (mOnDropItemSelectedListener != null) {
						mOnDropItemSelectedListener.onDropItemSelected(TaskDropChooseView.this, position);
					}
					// Dismissing also fires the dismiss listener below, which clears the
					// indicator's selected state.
					dismiss();
					mSelectionIndex = position;
				}
			});
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mIndicatorView.setSelected(false);
				}
			});
		}

		@Override
		public void show() {
			// Set before super.show() so it applies to the popup being shown.
			setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			super.show();
			// Single choice mode and the check selector mark the preselected row; both are applied
			// to the list view obtained after showing.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			getListView().setSelector(R.drawable.scene_task_drop_view_check_selector);
			// This is the popup's own setSelection, skipped while nothing has been chosen.
			if (mSelectionIndex != -1) {
				setSelection(mSelectionIndex);
			}
		}

	}

	public interface OnDropItemSelectedListener {
		void onDropItemSelected(TaskDropChooseView dropDown, int position);
	}
}

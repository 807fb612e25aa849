/*
 * Shows the skin picker as a popup by building a SkinFragmentHorizontal and driving its lifecycle
 * directly, with no FragmentManager. Attach, view creation and activity-created run once in the
 * constructor. Resume runs each time the popup is about to show, and pause runs on dismissal. The
 * fragment's view sits in a translucent dark frame that becomes the popup's content.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.utils.SkinUtil;

import com.ixlerio.customview.action.AbstractPopWindow;

public class SkinChoosePopupView extends AbstractPopWindow<SkinUtil.SkinItem> implements PopupWindow.OnDismissListener {

	private final SkinFragmentHorizontal mFragment;
	
	public SkinChoosePopupView(Context context) {
		super(context);
		
		setOnDismissListener(this);

		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setId(R.id.action_pop_menu_content);
		// Alpha 50 of 255 over black tints the area behind the skin strip.
		frameLayout.setBackgroundColor(Color.argb(50, 0, 0, 0));

		// The popup's context must be a FragmentActivity, or this cast throws.
		FragmentActivity activity = (FragmentActivity) mContext;
		SkinFragmentHorizontal fragment = new SkinFragmentHorizontal();
		// The fragment gets this popup before its view is built, so a tap on a skin can dismiss
		// it.
		fragment.setPopupwindow(this);
		fragment.onAttach(activity);
		View childView = fragment.onCreateView(mLayoutInflater, mContainer, null);
		fragment.onViewCreated(childView, null);
		fragment.onActivityCreated(null);
		mFragment = fragment;
		frameLayout.addView(childView);
		
		setContentView(frameLayout);
		
	}

	@Override
	public boolean commit() {
		return true;
	}

	@Override
	protected void onMenuPrepareShow() {
		super.onMenuPrepareShow();
		setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mFragment.onResume();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mFragment.onPause();
	}

	@Override
	public void onDismiss() {
		mFragment.onPause();
	}
}

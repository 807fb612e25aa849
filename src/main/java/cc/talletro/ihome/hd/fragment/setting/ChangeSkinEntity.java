/*
 * Settings entry for changing the skin, with its behaviour chosen by the use_dual_panel resource
 * flag read once at construction. In dual-panel layouts a tap shows a skin popup next to the row's
 * image. Otherwise it navigates to a separate skin settings activity. It keeps no preference state
 * of its own.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.activity.SkinSetActivity;
import cc.talletro.ihome.hd.fragment.system.SkinChoosePopupView;

public class ChangeSkinEntity extends AbstractSystemEntity {

    private static final long serialVersionUID = 1L;

    private final Context context;

    private final ImageView changeSkinImageView;
    private final SkinChoosePopupView mPopupView;
    private final boolean mUseDualPanel;

    public ChangeSkinEntity(Context context) {
        super(context, -1, R.string.preference_change_skin);
        this.context = context;
        changeSkinImageView = new ImageView(context);
        mPopupView = new SkinChoosePopupView(context);
        mUseDualPanel = context.getResources().getBoolean(R.bool.use_dual_panel);
    }

    @Override
    public View getShowView() {
        changeSkinImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.preference_submenu_selector));

        return changeSkinImageView;
    }

    @Override
    public void doSomethingAboutSystem(Context context) {
        if (mUseDualPanel) {
            // The popup is placed at the image's screen position shifted right by the image's
            // measured width. An image at (600, 200) that is 48 wide puts the popup at (648, 200).
            // Before layout the width is 0.
            int w = changeSkinImageView.getMeasuredWidth();
            changeSkinImageView.getMeasuredHeight();
            int[] location = new int[2];
            changeSkinImageView.getLocationOnScreen(location);
            mPopupView.showAtLocation(changeSkinImageView, Gravity.NO_GRAVITY, location[0] + w, location[1]);
        } else {
            // Single-panel mode needs the context to be a BaseActivity.
            BaseActivity activity = (BaseActivity) context;
            activity.JumpTo(SkinSetActivity.class);
        }
    }

    @Override
    public void initSystemState(Context context) {

    }

}

/*
 * Settings entry with no trailing view whose action opens the password-confirmed clear-cache
 * dialog through ClearLocalCacheFragment's static helper, which skips showing it again while one
 * is already visible.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cc.talletro.ihome.hd.R;

public class ClearLocalCacheEntity extends AbstractSystemEntity {

    private static final long serialVersionUID = 1L;

    public ClearLocalCacheEntity(Context context) {
        super(context, -1, R.string.clear_local_cache);
    }

    @Override
    public View getShowView() {
        return null;
    }

    @Override
    public void doSomethingAboutSystem(Context context) {
        // The context must be a FragmentActivity for the support fragment manager.
        FragmentActivity activity  = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ClearLocalCacheFragment.showClearLocalCacheDialog(fm, ft);
    }

    @Override
    public void initSystemState(Context context) {

    }

}

/*
 * Declares what an activity host offers: navigation to another activity by class or by class name,
 * optionally with a Bundle or expecting a result under a request code, plus theme switching, UI
 * and content-view setup, a speech-control query and drawable lookup by resource ID.
 */
package cc.talletro.ihome.hd.interfaces;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public interface IActivityAction {
    
    public void JumpTo(final Class<? extends Activity> activityClassName);
    
    public void JumpTo(final Class<? extends Activity> activityClassName, final Bundle bundle);

    public void JumpTo(final String activityClassName);
    
    public void JumpTo(final String activityClassName, final Bundle bundle);
    
    public void JumpForResult(final Class<? extends Activity> activityClassName, final int requestCode, final Bundle bundle);

    boolean hasSpeechCtrl();
    
    public void onChangeTheme(final int theme);
    
    public void initUi();
    
    void initContentView();

    Drawable getDrawable(int resourceId);
}

/*
 * Base activity that brings the sign-in state in line with the gateway connection on every resume.
 * It also owns an NFC parser whose lifecycle follows the activity.
 */
package cc.talletro.ihome.hd.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.nfc.MifareSectorParse;

public class NestGatewayActivity extends EventBusActivity {

  private final MifareSectorParse mMifareSectorParse = new MifareSectorParse();

  /**
   * Left empty because subclasses such as MoreDetailsActivity fill android.R.id.content
   * themselves.
   */
  @Override
  public void initUi() {

  }

  @Override
  public void initContentView() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mMifareSectorParse.init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the gateway is connected, any sign-in dialog still showing is dismissed; otherwise a
    // sign-in request is posted. Automatic sign-in is asked for when the last ID has auto-login
    // checked or the stored normal-quit flag is false. For example, auto-login off with that flag
    // false gives false || true = true.
    if (getAccountManager().isConnectedGW) {
      SigninFragment fragment = (SigninFragment) getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
      if (fragment != null) {
        fragment.dismissAllowingStateLoss();
      }
    } else {
      boolean autoSignin = app.mPreference.isAutoLoginChecked(app.mPreference.getLastSigninID());
      boolean normalQuit = app.mPreference.isNormalQuit();
      getEventBus().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, autoSignin || !normalQuit, false));
    }
    // The parser is resumed after the sign-in check on every resume, whichever branch ran.
    mMifareSectorParse.dispatchActivityOnResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMifareSectorParse.dispatchActivityOnPause(this);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    mMifareSectorParse.dispatchActivityOnNewIntent(intent);
  }

  public MifareSectorParse getMifareSectorParse() {
    return mMifareSectorParse;
  }
}

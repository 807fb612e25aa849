/*
 * Opens one settings page from a MoreSettingModulEntity passed in the intent, using its fragment
 * class name, title and icon to build the screen. NFC parse results go to the NFC configuration
 * fragment while it is visible. Otherwise they fall back to NestGatewayActivity's handling.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;

import java.util.List;

public class MoreDetailsActivity extends NestGatewayActivity {

  public static final String TAG = MoreDetailsActivity.class.getSimpleName();

  /**
   * NFC
   */
  private NFCConfigureFragment mNFCFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      // The entity is read under the TAG key, so callers must put it with MoreDetailsActivity.TAG.
      MoreSettingModulEntity entity = (MoreSettingModulEntity) getIntent().getSerializableExtra(TAG);
      Fragment fragment = Fragment.instantiate(this, entity.mFragmentName);
      getCompatActionBar().setDisplayHomeAsUpEnabled(true);
      getCompatActionBar().setTitle(entity.mName);
      getSupportActionBar().setLogo(entity.mIcon);
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    // The reference is captured whenever the fragment manager attaches the fragment. That includes
    // a fragment restored after recreation, when onCreate adds nothing new.
    if (fragment instanceof NFCConfigureFragment) {
      mNFCFragment = (NFCConfigureFragment) fragment;
    }
  }

  private boolean ensureFragmentInstance() {
    // Needs both a captured fragment and isVisible(), so a detached or hidden NFC fragment does
    // not receive results.
    return mNFCFragment != null && mNFCFragment.isVisible();
  }

  @Override
  public void onParseStart() {
    if (ensureFragmentInstance()) {
      mNFCFragment.onParseStart();
    } else {
      super.onParseStart();
    }
  }

  @Override
  public void onParseStop(List<MifareSectorInfo> miList, boolean isWriteMode) {
    if (ensureFragmentInstance()) {
      mNFCFragment.onParseStop(miList, isWriteMode);
    } else {
      super.onParseStop(miList, isWriteMode);
    }
  }

  @Override
  public void onParseFailed() {
    if (ensureFragmentInstance()) {
      mNFCFragment.onParseFailed();
    } else {
      super.onParseFailed();
    }
  }
}

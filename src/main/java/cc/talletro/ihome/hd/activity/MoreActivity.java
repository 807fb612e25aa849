/*
 * Shows the settings menu by placing a MoreFragment in the content area. Two intent extras can
 * preset it with a detail position and an automatic social jump flag, both when the activity
 * starts and when a new intent arrives.
 */
package cc.talletro.ihome.hd.activity;

import android.content.Intent;
import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.MoreFragment;

public class MoreActivity extends BaseGroupChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            MoreFragment moreFragment = new MoreFragment();
            
            Intent intent = getIntent();
    
            Bundle extras = intent.getExtras();
            // Both extras must be present; with only one, the fragment opens with its defaults.
            if(extras != null && extras.containsKey("check social") && extras.containsKey("auto jump to social")) {
                int mShowID = intent.getExtras().getInt("check social");
                boolean mAuto = intent.getExtras().getBoolean("auto jump to social");
                moreFragment.setShowDetailsPosition(mShowID);
                moreFragment.setAutoToSocial(mAuto);
                
            }
            
            // commitAllowingStateLoss lets the replace go through even if the state has already
            // been saved.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, moreFragment).commitAllowingStateLoss();
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this intent. An intent without both extras
        // leaves the current fragment in place.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null && extras.containsKey("check social") && extras.containsKey("auto jump to social")) {
            MoreFragment moreFragment = new MoreFragment();
            
            int mShowID = intent.getExtras().getInt("check social");
            boolean mAuto = intent.getExtras().getBoolean("auto jump to social");
            moreFragment.setShowDetailsPosition(mShowID);
            moreFragment.setAutoToSocial(mAuto);
            
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, moreFragment).commitAllowingStateLoss();
        }
    }

}

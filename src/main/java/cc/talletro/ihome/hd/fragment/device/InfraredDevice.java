/*
 * Infrared device view plugin that, once its view exists, replaces the contents of the
 * infrare_framework container with an IRGeneralControlFragment built for this plugin's device.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.device.ir.AllInfraredDeviceViewPlugin;
import cc.talletro.ihome.hd.fragment.device.ir.IRGeneralControlFragment;

public class InfraredDevice extends AllInfraredDeviceViewPlugin {

    private TalletroDevice mDevice;

    public InfraredDevice(TalletroDevice device) {
        super(device);
        this.mDevice = device;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Fragment infraredGenaralControlFragment = IRGeneralControlFragment
                .newInstance(getDevice(), false, false);
        // commit() is asynchronous, so the control fragment is attached only after this method
        // returns.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.infrare_framework, infraredGenaralControlFragment)
                .commit();
    }

}

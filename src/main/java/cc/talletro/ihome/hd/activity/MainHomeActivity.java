/*
 * Hosts the main tabbed screen: a MenuBar drives the child activities, and the camera SDK starts
 * in the background. A long click on the scene tab opens the scene edit list. NFC tag parsing is
 * owned here through MifareSectorParse, which receives the resume, pause and new-intent lifecycle
 * calls. Its start, stop and failure results go to the child activity currently shown.
 */
package cc.talletro.ihome.hd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.event.GotoEvent;
import cc.talletro.ihome.hd.fragment.SceneFragment;
import cc.talletro.ihome.hd.fragment.task.SceneEditListFragment;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.nfc.MifareSectorParse;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.hd.view.MenuBar;

import com.ixlerio.netsdk.TKCamHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import object.p2pipcam.BridgeService;

public class MainHomeActivity extends BaseGroupActivity implements View.OnLongClickListener {

    private MenuBar mMenuBar;
    /**
     * The default bus instance, so posts here reach subscribers registered on
     * EventBus.getDefault() anywhere in the app.
     */
    private final EventBus mEventBus = EventBus.getDefault();
    private final MifareSectorParse mMifareSectorParse = new MifareSectorParse();

    public EventBus getEventBus() {
        return mEventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMenuBar = (MenuBar) findViewById(R.id.menubar_group);
        mMenuBar.initFirstCheck(R.array.main_home_tab_array, this);

        View view = mMenuBar.findViewById(R.id.modul_scene);
        // The scene tab view may be absent from the menu, so the listener is attached only when
        // the view is found.
        if (view != null) {
            view.setOnLongClickListener(this);
        }

        initSDK();
        mMifareSectorParse.init(this);
    }


    private void initSDK() {
        // TKCamHelper.init() and the BridgeService start run on a worker thread so onCreate does
        // not wait for them. MainApplication.stopApplication stops BridgeService again.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                TKCamHelper.init();
                Intent intent = new Intent();
                intent.setClass(MainHomeActivity.this, BridgeService.class);
                startService(intent);
                return null;
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, pause and new intent is passed to the parser so it follows this activity's
        // lifecycle.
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

    @Override
    public void onParseFailed() {
        // Results go to the child activity the group currently shows, so the visible tab decides
        // how a parsed tag is handled.
        getCurrentActivity().onParseFailed();
    }

    @Override
    public void onParseStart() {
        getCurrentActivity().onParseStart();
    }

    @Override
    public void onParseStop(List<MifareSectorInfo> miList, boolean isWriteMode) {
        getCurrentActivity().onParseStop(miList, isWriteMode);
    }

    public MifareSectorParse getMifareSectorParse() {
        return mMifareSectorParse;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean flag;
        FragmentActivity activity = (FragmentActivity) getLocalActivityManager().getCurrentActivity();
        int id = DisplayUtil.getModulContentViewID();
        Fragment content = activity.getSupportFragmentManager().findFragmentById(id);
        // The long click is consumed only when the visible tab's content fragment is a
        // SceneFragment. Otherwise returning false leaves the view's normal handling in place.
        if (content instanceof SceneFragment) {
            GotoEvent event = new GotoEvent(SceneEditListFragment.class);
            getEventBus().post(event);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

}

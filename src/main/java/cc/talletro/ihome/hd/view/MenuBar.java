/*
 * initFirstCheck must run before the bar works: it turns a typed-array resource into mLayouts,
 * registers the check listener and checks a first tab. Each change of checked button starts that
 * tab's activity through the host's LocalActivityManager and swaps its window into the content
 * container. A GotoEvent for the social fragment checks the fifth tab, with extras that ask the
 * started activity to open social.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseGroupActivity;
import cc.talletro.ihome.hd.activity.BaseGroupChildActivity;
import cc.talletro.ihome.hd.event.GotoEvent;
import cc.talletro.ihome.hd.fragment.MoreFragment;
import cc.talletro.ihome.hd.fragment.system.SocialFragment;

import de.greenrobot.event.EventBus;

/**
 * Tab bar in which each radio button starts a child activity inside modul_content_level. It
 * registers with EventBus while attached to a window so it can jump to the social tab.
 */
public class MenuBar extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Maps a button view id to the child activity class it starts; keyAt positions follow
     * ascending id order, not resource order.
     */
    private SparseArrayCompat<Class<? extends BaseGroupChildActivity>> mLayouts;
    private BaseGroupActivity                                         mActivity;
    /**
     * Index in mLayouts of the tab last started. -1 means none, so the first check always starts
     * an activity.
     */
    private int                                                       mLastCheckedPos = -1;
    /**
     * True only inside onEventMainThread's check call, which reaches changeActivity synchronously
     * and adds the social extras.
     */
    private boolean                                                   mAuto           = false;
    /**
     * Set on every tab button. A tap pops the back stack of the child activity currently shown,
     * which needs mActivity to be set.
     */
    private final OnClickListener                                     mClickListener;

    public MenuBar(Context context) {
        super(context);
        mClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseGroupChildActivity activity = (BaseGroupChildActivity) mActivity.getLocalActivityManager()
                        .getCurrentActivity();
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.popBackStack();
            }
        };
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseGroupChildActivity activity = (BaseGroupChildActivity) mActivity.getLocalActivityManager()
                        .getCurrentActivity();
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.popBackStack();
            }
        };
    }

    public void initFirstCheck(int classArrayId, BaseGroupActivity context) {
        setMenuArrayClass(classArrayId);
        mActivity = context;
        setOnCheckedChangeListener(this);
        // mActivity and the listener are set first, so this check starts the first tab's activity.
        check(mLayouts.keyAt(0));
    }

    public void setMenuArrayClass(int id) {
        if (mLayouts == null) {
            mLayouts = new SparseArrayCompat<Class<? extends BaseGroupChildActivity>>();
        }
        TypedArray array = getResources().obtainTypedArray(id);
        Resources res = array.getResources();
        ClassLoader classLoader = getClass().getClassLoader();
        String packageName = getContext().getPackageName();
        String idType = "id";
        int key;//id
        String value;//Activity
        String[] str;
        int length = array.length();
        // Each non-null entry has the form ClassName|buttonIdName; for example, an entry
        // X|tab_home keys class X under the id named tab_home. Null entries are skipped.
        for (int i = 0; i < length; i++) {
            value = array.getString(i);
            if (value != null) {
                str = value.split("\\|");// 每项格式为“类名|按钮id名”
                value = str[0];
                // getIdentifier returns 0 when no id of that name exists.
                key = res.getIdentifier(str[1], idType, packageName);
                findViewById(key).setOnClickListener(mClickListener);
                /**
                 * 为每个tab按钮添加点击事件
                 */
                Class<? extends BaseGroupChildActivity> clazz = null;
                try {
                    // Loaded without initialising the class; when the class is not found, the key
                    // maps to null.
                    clazz = (Class<? extends BaseGroupChildActivity>) Class
                            .forName(value, false, classLoader);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Repeated calls add to the same map, and a button id seen again replaces its
                // class.
                mLayouts.put(key, clazz);
            }
        }
        array.recycle();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mActivity != null && mLayouts != null) {
            int currentPos = mLayouts.indexOfKey(checkedId);
            // Rechecking the tab already started does nothing.
            if (mLastCheckedPos != currentPos) {
                mLastCheckedPos = currentPos;
                String name = mLayouts.get(checkedId).getName();//点击后根据checkedId 拿到Class
                changeActivity(String.valueOf(checkedId), name);
            }
        }
    }

    /**
     * id is the button id as text, the name under which LocalActivityManager tracks the tab's
     * activity.
     */
    private void changeActivity(String id, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, activityName);
        if (mAuto) {//after receive event on mainThread() ,do this:
            Bundle mBundle = new Bundle();
            mBundle.putInt(MoreFragment.TO_SOCIAL, MoreFragment.ID_SOCIAL);
            mBundle.putBoolean("auto jump to social", mAuto);
            intent.putExtras(mBundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        /**
         * 新的Activity是否是栈顶，如果新的Activity实例已存在当前运行的任务的栈顶，那么不会启动新的实例，
         * 而是重用顶部已存在的实例，并且会调用该Activity实例的 onNewIntent() 方法
         */
        View content = mActivity.getLocalActivityManager().startActivity(id, intent).getDecorView();
        // The previous tab's window is removed, and the new one fills the container.
        ViewGroup group = (ViewGroup) mActivity.findViewById(R.id.modul_content_level);
        group.removeAllViewsInLayout();
        group.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so events reach the bar only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. The fifth
     * key in id order is checked; if that tab is already the last one started, nothing starts and
     * no extras are sent.
     */
    public void onEventMainThread(GotoEvent event) {
        if (event.fClass == SocialFragment.class) {
            mAuto = true;
            check(mLayouts.keyAt(4));
            mAuto = false;
        }
    }

}

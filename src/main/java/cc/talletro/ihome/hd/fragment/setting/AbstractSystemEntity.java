/*
 * Serves as the base for a settings entry: subclasses set up their state, supply the view shown
 * for the entry and perform the entry's action, through the three abstract methods. The protected
 * helpers read and write boolean and string preferences through the application's shared
 * mPreference, so every entry uses the same store. Both constructors only forward to
 * SimpleModulEntity.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.entity.SimpleModulEntity;

public abstract class AbstractSystemEntity extends SimpleModulEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Captured by a field initializer when the entity is constructed, so the application instance
     * must already exist then.
     */
    protected MainApplication mApp = MainApplication.getApplication();

    /**
     * 作用描述：初始化偏好设置值以及界面和事件
     * 
     * @param context
     *            ：语境
     */
    public abstract void initSystemState(Context context);

    /**
     * 作用描述：获取需要再界面显示的view，当然此view可以预先设置一些状态或者事件<br/>
     * 在这里可以进行的操作是修改UI样式，或者修改UI事件
     */
    public abstract View getShowView();

    /**
     * 作用描述：对这一项set做的内容
     */
    public abstract void doSomethingAboutSystem(Context context);

    public AbstractSystemEntity(int tag, CharSequence caption) {
        super(tag, caption);
    }

    public AbstractSystemEntity(Context context, int first, int second) {
        super(context, first, second);
    }

    /**
     * Each helper only delegates to mApp.mPreference, passing the key and default through
     * unchanged.
     */
    protected boolean getBoolean(String key, boolean defValue) {
        return mApp.mPreference.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        mApp.mPreference.putBoolean(key, value);
    }

    protected String getString(String key, String defValue) {
        return mApp.mPreference.getString(key, defValue);
    }

    protected void putString(String key, String value) {
        mApp.mPreference.putString(key, value);
    }

}

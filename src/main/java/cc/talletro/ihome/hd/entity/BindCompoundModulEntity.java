/*
 * A popup list item extending SimpleModulEntity with an endpoint label and an arbitrary attached
 * object. The constructors differ only in whether the title is loaded from a string resource
 * through a Context or passed in as text.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

/**
 * 绑定弹出列表点击Item的封装对象
 *
 */
public class BindCompoundModulEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public CharSequence mEp;
	public Object mObjectInfo;

	public BindCompoundModulEntity(Context context, int icon, int title,
			CharSequence ep, Object objectInfo) {
		super(context, icon, title);
		this.mEp = ep;
		this.mObjectInfo = objectInfo;
	}

	public BindCompoundModulEntity(int imageResource, CharSequence title,
			CharSequence ep, Object objectInfo) {
		super(imageResource, title);
		this.mEp = ep;
		this.mObjectInfo = objectInfo;
	}
}

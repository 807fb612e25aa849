/*
 * A SimpleModulEntity settings item that stores a tag string in mFragmentName along with its icon
 * and title.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

public class MoreSettingModulEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public String mFragmentName;

	public MoreSettingModulEntity(String tag, Context context,
			int imageResource, int title) {
		super(context, imageResource, title);
		this.mFragmentName = tag;
	}

	public MoreSettingModulEntity(String tag, int imageResource,
			CharSequence title) {
		super(imageResource, title);
		this.mFragmentName = tag;
	}
}

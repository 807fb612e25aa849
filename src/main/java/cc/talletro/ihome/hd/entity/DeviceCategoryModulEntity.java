/*
 * A list item extending SimpleModulEntity that carries a device Category. The four constructors
 * cover a title given as a resource id or as text, each with or without an icon resource. The
 * icon-less forms store -1 as mIcon.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;

public class DeviceCategoryModulEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public Category mCategory;

	public DeviceCategoryModulEntity(Context context, int imageResource,
			int title, Category category) {
		super(context, imageResource, title);
		this.mCategory = category;
	}

	public DeviceCategoryModulEntity(int imageResource, CharSequence title,
			Category category) {
		super(imageResource, title);
		this.mCategory = category;
	}

	public DeviceCategoryModulEntity(Context context, int title,
			Category category) {
		super(context, -1, title);
		this.mCategory = category;
	}

	public DeviceCategoryModulEntity(CharSequence title, Category category) {
		super(-1, title);
		this.mCategory = category;
	}
}

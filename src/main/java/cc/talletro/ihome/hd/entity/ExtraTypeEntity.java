/*
 * A SimpleModulEntity list item tagged with an extra-type string; the title comes from a resource
 * id or from text.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

public class ExtraTypeEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public String mExtraType;

	public ExtraTypeEntity(Context context, int imageResource, int title,
			String extraType) {
		super(context, imageResource, title);
		this.mExtraType = extraType;
	}

	public ExtraTypeEntity(int imageResource, CharSequence title,
			String extraType) {
		super(imageResource, title);
		this.mExtraType = extraType;
	}
}

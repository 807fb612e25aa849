/*
 * The serializable base for list items: an icon resource id and a title. The title is either
 * resolved from a string resource through a Context or given directly.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

import java.io.Serializable;

public class SimpleModulEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public SimpleModulEntity(Context context, int imageResource, int title) {
		this.mIcon = imageResource;
		// getText keeps any styling from the resource, which is why mName is a CharSequence and
		// not a String.
		this.mName = context.getText(title);
	}

	public SimpleModulEntity(int imageResource, CharSequence title) {
		this.mIcon = imageResource;
		this.mName = title;
	}

	public int mIcon;
	public CharSequence mName;
}

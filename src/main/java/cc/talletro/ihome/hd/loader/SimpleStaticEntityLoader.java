/*
 * Abstract WLBaseLoader subtype adding only a Context-only constructor.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;

public abstract class SimpleStaticEntityLoader<D> extends WLBaseLoader<D> {

	public SimpleStaticEntityLoader(Context contexts) {
		super(contexts);
	}

}

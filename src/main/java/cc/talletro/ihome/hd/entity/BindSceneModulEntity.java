/*
 * A popup list item extending SimpleModulEntity that carries an endpoint label and the SceneInfo
 * it is bound to. One constructor resolves the title from a string resource through a Context; the
 * other takes the title text directly.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;

import cc.talletro.ihome.wan.entity.SceneInfo;

/**
 * 绑定弹出列表点击Item的封装对象
 *
 */
public class BindSceneModulEntity extends SimpleModulEntity {
	private static final long serialVersionUID = 1L;

	public CharSequence mEp;
	public SceneInfo mBindSceneInfo;

	public BindSceneModulEntity(Context context, int imageResource, int title,
			CharSequence ep, SceneInfo bindSceneInfo) {
		super(context, imageResource, title);
		this.mEp = ep;
		this.mBindSceneInfo = bindSceneInfo;
	}

	public BindSceneModulEntity(int imageResource, CharSequence title,
			CharSequence ep, SceneInfo bindSceneInfo) {
		super(imageResource, title);
		this.mEp = ep;
		this.mBindSceneInfo = bindSceneInfo;
	}

}

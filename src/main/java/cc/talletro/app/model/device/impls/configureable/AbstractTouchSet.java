/*
 * Base class for touch panels whose keys are bound to scenes. The bind info is a string-keyed map
 * of SceneInfo, held by a BindSceneInterface built once per instance. Icon and name lookups for
 * each endpoint index are forwarded to that interface together with the device context. The
 * properties proxy provides one big picture from the subclass's getStateBigPic and joins the bound
 * scene names into one tab-separated line. The view proxy inflates the two-state layout and shows
 * that picture. parseDataWithProtocol dereferences whatever getAttachedBindInfo returns, so a map
 * has to be available by then.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.BindSceneInterface;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.BindableCreateUtil;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.Collection;
import java.util.Map;

public abstract class AbstractTouchSet extends ConfigureableDeviceImpl
		implements IBindableDevice<Map<String, SceneInfo>> {

	private final BindSceneInterface<Map<String, SceneInfo>> mBindSceneInterface;
	
	{
		// The instance initializer runs right after super(context, type) returns, so every
		// constructor gets the field set. BindableCreateUtil decides what the 0 argument means.
		mBindSceneInterface = BindableCreateUtil.createBindSceneInterface(0);
	}

	public AbstractTouchSet(Context context, String type) {
		super(context, type);
	}

	@Override
	public int getConfigureType() {
		// TYPE_BIND_SCENE is 3 in Configureable's 0-based sequence; configuration code can branch
		// on this value.
		return TYPE_BIND_SCENE;
	}

	@Override
	public void attachBindInfo(Map<String, SceneInfo> bindInfo) {
		mBindSceneInterface.attachBindInfo(bindInfo);
	}

	@Override
	public Map<String, SceneInfo> getAttachedBindInfo() {
		return mBindSceneInterface.getAttachedBindInfo();
	}

	@Override
	public int getShowIcon(CharSequence epIndex) {
		// This and the two name lookups below pass the device context and the endpoint index
		// unchanged, so the result comes entirely from the bind interface.
		return mBindSceneInterface.getShowIcon(getContext(), epIndex);
	}

	@Override
	public CharSequence getShowNamePrefix(CharSequence epIndex) {
		return mBindSceneInterface.getShowNamePrefix(getContext(), epIndex);
	}

	@Override
	public CharSequence getShowName(CharSequence epIndex) {
		return mBindSceneInterface.getShowName(getContext(), epIndex);
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	/**
	 * Drawable resource id for the large picture. Each concrete panel returns the image for its
	 * own key count.
	 */
	protected abstract int getStateBigPic();

	private class ViewResourceProxy extends AbstractDevice.SimpleViewResource {
		private ImageView mBottomView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle saveState) {
			// Passing false inflates the view without attaching it, leaving the caller's container
			// to add it.
			return inflater.inflate(R.layout.device_two_state, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle saveState) {
			super.onViewCreated(view, saveState);
			// mBottomView is only assigned here, so initViewStatus must run after onViewCreated or
			// it hits a null view.
			mBottomView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			// Index 0 is safe because PropertiesProxy builds a one-element array.
			mBottomView.setImageDrawable(AbstractTouchSet.this.getStateBigPictureArray()[0]);
		}
	}

	private class PropertiesProxy extends AbstractDevice.SimplePropeties {

		@Override
		public Drawable[] getStateBigPictureArray() {
			// A fresh one-element array is built on each call from getStateBigPic.
			return new Drawable[] { AbstractTouchSet.this.getDrawable(getStateBigPic()) };
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
			StringBuilder sb = new StringBuilder();
			// The order of the joined names follows the iteration order of the attached map's
			// values().
			Collection<SceneInfo> sInfos = AbstractTouchSet.this.getAttachedBindInfo().values();
			int size = sInfos.size();
			int index = 0;
			for (SceneInfo sceneInfo : sInfos) {
				sb.append(sceneInfo.getName());
				// A tab goes only between names. With scenes A, B, C (size 3), indices 0 and 1
				// append a tab and index 2 does not, giving "A\tB\tC". An empty map yields an
				// empty string.
				if (index != size - 1) {
					sb.append('\t');
				}
				index++;
			}
			return sb.toString();
		}
	}
}

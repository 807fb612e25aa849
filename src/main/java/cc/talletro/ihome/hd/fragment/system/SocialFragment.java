/*
 * Shows the chat messages stored for the current gateway and sends new ones. The list starts
 * hidden behind the progress bar, and a loader reads T_SOCIAL on every resume and again whenever a
 * SocialEvent arrives. Each load's rows are wrapped as MessageEventEntity for the adapter before
 * the list is shown. Sending adds no row itself, so a sent message appears once a reload runs.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.HomeSocialAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Social;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.entity.SocialEntity;
import cc.talletro.ihome.hd.event.SocialEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.SocialInfoLoader;
import cc.talletro.ihome.hd.tools.SendMessage;

import java.util.List;

/**
 * The gateway's chat: the messages in T_SOCIAL, newest first, and a line to send one to all users
 * of the gateway.
 */
public class SocialFragment extends TalletroListFragment {
	/**
	 * Loader id; it only needs to be unique within this fragment's loader manager.
	 */
	private static final int LOADER_ID_SOCIAL = 1;

	private HomeSocialAdapter mSocialAdapter;
	private EditText mInputView;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment fragment) {
		return new MoreSettingModulEntity(SocialFragment.class.getName(), context, android.R.drawable.ic_menu_send,
				R.string.more_social);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// The list frame from the base class takes all the height the input bar leaves, through
		// weight 1 and height 0.
		root.addView(super.onCreateView(inflater, root, savedInstanceState), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputBar = new LinearLayout(getActivity());
		mInputView = new EditText(getActivity());
		// The text field takes whatever width the send button leaves.
		inputBar.addView(mInputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button sendView = new Button(getActivity());
		sendView.setText(R.string.social_send);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSocialMessage();
			}
		});
		inputBar.addView(sendView);
		root.addView(inputBar);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts without data; the first load fills it.
		mSocialAdapter = new HomeSocialAdapter(getActivity(), null);
		setListAdapter(mSocialAdapter);
		// The progress bar shows until onLoadFinished calls setListShown(true).
		setListShown(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses restartLoader rather than initLoader, so returning to the screen re-reads the
		// table.
		reloadData(LOADER_ID_SOCIAL, mSocialLoaderCallbacks);
	}

	private void sendSocialMessage() {
		String data = mInputView.getText().toString().trim();
		// After trimming, blank input only flags the field and sends nothing.
		if (data.length() == 0) {
			mInputView.setError(getString(R.string.hint_not_null));
			return;
		}
		// the app speaks as its own device ID, the ID it registers with
		String appID = getApplication().registerInfo.getDeviceId();
		// Stamped with the current time in milliseconds as a decimal string.
		SendMessage.sendSocialMsg(getAccountManger().mCurrentInfo.getGwID(), "0", null, appID, appID,
				String.valueOf(System.currentTimeMillis()), data);
		// The field is cleared right after the send call returns.
		mInputView.setText(null);
	}

	/**
	 * Being public and named onEvent..., it makes the base class register this fragment; the
	 * MainThread form has EventBus call it on the UI thread.
	 */
	public void onEventMainThread(SocialEvent event) {
		reloadData(LOADER_ID_SOCIAL, mSocialLoaderCallbacks);
	}

	private final LoaderManager.LoaderCallbacks<List<SocialEntity>> mSocialLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SocialEntity>>() {
		@Override
		public Loader<List<SocialEntity>> onCreateLoader(int id, Bundle args) {
			SocialInfoLoader loader = new SocialInfoLoader(getActivity());
			loader.setProjection(Social.PROJECTION);
			// A parameterised selection. The gateway ID is read when the loader is made, and since
			// reloadData restarts the loader each time, a switched gateway is picked up.
			loader.setSelection("T_SOCIAL_GW_ID=?");
			loader.setSelectionArgs(new String[] { getAccountManger().mCurrentInfo.getGwID() });
			loader.setSortOrder("T_SOCIAL_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<SocialEntity>> loader, List<SocialEntity> data) {
			List<MessageEventEntity> entities = Lists.newArrayList();
			// data is iterated directly, so the loader must deliver a list, empty rather than
			// null.
			for (SocialEntity entity : data) {
				entities.add(new MessageEventEntity(entity));
			}
			mSocialAdapter.swapData(entities);
			setListShown(true);
		}

		@Override
		public void onLoaderReset(Loader<List<SocialEntity>> loader) {
			// Releases the adapter's rows when the loader goes away.
			mSocialAdapter.swapData(null);
		}
	};
}

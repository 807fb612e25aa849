/*
 * Shows four home-screen message panels (alarms, reminders, social entries and operation records)
 * spread over ViewPager pages, each backed by its own adapter and filled by a loader. onCreateView
 * builds the adapters and inflates the page layouts through HomeMessageView; onViewCreated then
 * wires each panel in initMessageView and only afterwards hands the pages to MyPagerAdapter. The
 * integer loader IDs double as panel indexes, title indexes and stored message-type values, so
 * reloads from onResume, sign-in, alarm and message events and the delete-all buttons all route by
 * that one number. A panel's edit mode is toggled by its edit button or by a long press on one of
 * its items.
 */
package cc.talletro.ihome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.EventAdapter;
import cc.talletro.ihome.hd.adapter.EventOperateAdapter;
import cc.talletro.ihome.hd.adapter.ExpandableDeviceAlarmAdapter;
import cc.talletro.ihome.hd.adapter.HomeSocialAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Messages;
import cc.talletro.ihome.hd.databases.entitys.Social;
import cc.talletro.ihome.hd.entity.AlarmMessageEntity;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.entity.SocialEntity;
import cc.talletro.ihome.hd.event.AlarmEvent;
import cc.talletro.ihome.hd.event.GotoEvent;
import cc.talletro.ihome.hd.event.MessageEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.system.SocialFragment;
import cc.talletro.ihome.hd.loader.MessageEventLoader;
import cc.talletro.ihome.hd.loader.MsgAlarmLoader;
import cc.talletro.ihome.hd.loader.SocialInfoLoader;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.view.MessageDisplayExpandView;
import cc.talletro.ihome.hd.view.MessageDisplayView;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageDisplayFragment extends TalletroFragment {

	/**
	 * Loader IDs 0 to 3. Each is also the index into LOADER_ID and MESSAGE_DISPLAY_VIEW_TEXT and
	 * the position of its panel in the list built by HomeMessageView. For alarm, remind and
	 * operation it is also the type string passed to deleteFromMessage.
	 */
	public static final int LOADER_ID_ALARM = 0;
	private static final int LOADER_ID_REMIND = 1;
	private static final int LOADER_ID_SOCIAL = 2;
	private static final int LOADER_ID_OPERATION = 3;
	/**
	 * Each entry equals its own index (LOADER_ID[2] is 2), so a lookup through this array yields
	 * the same ID as the index used.
	 */
	private static final int[] LOADER_ID = { LOADER_ID_ALARM, LOADER_ID_REMIND,
			LOADER_ID_SOCIAL, LOADER_ID_OPERATION };
	/**
	 * Title string per panel, indexed by loader ID; index 3 gives the operations title.
	 */
	private static final int[] MESSAGE_DISPLAY_VIEW_TEXT = {
			R.string.home_modul_alarm, R.string.home_modul_remind,
			R.string.home_modul_social, R.string.home_modul_operations };
	public static final String JUMP_TO_SOCIAL = "click to jump to social page";

	/**
	 * Set in onCreateView before the adapters are built, and used as the context for the adapters
	 * and for most loaders.
	 */
	private FragmentActivity mFragmentActivity;
	public static final String TAG = HomeMessageDisplayFragment.class
			.getSimpleName();

	private MessageDisplayExpandView mAlarmView;
	private MessageDisplayView mRemindView;
	private MessageDisplayView mSocialView;
	private MessageDisplayView mOperationView;

	private HomeMessageView mHomeMessageView;
	private MsgAlarmLoaderCallbacks mAlarmLoaderCallbacks;
	private RemindLoaderCallbacks mRemindLoaderCallbacks;
	private SocialLoaderCallbacks mSocialLoaderCallbacks;
	private MessageLoaderCallbacks mMessageLoaderCallbacks;

	private AccountManager mAccountManager;

	private ExpandableDeviceAlarmAdapter mAlarmAdapter;
	private EventAdapter mRemindAdapter;
	private HomeSocialAdapter mSocialAdapter;
	private EventOperateAdapter mOperationAdapter;

	/**
	 * Starts empty and is replaced by the inflated pages in initMessageView; the pager adapter
	 * must be created after that replacement or it would hold this empty list.
	 */
	private ArrayList<View> pageViewsList = Lists.newArrayList();
	/**
	 * Result of HomeMessageView.initHomeMessage: index 0 holds the page roots, index 1 the four
	 * panels in loader-ID order.
	 */
	private List<List<View>> mHomePageMegList = Lists.newArrayList();

	public HomeMessageDisplayFragment() {
		// Caches the account manager; its mCurrentInfo supplies the gateway ID used by the
		// delete-all buttons.
		mAccountManager = AccountManager.getAccountManger();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before initAdapters, which passes it to every adapter.
		mFragmentActivity = getActivity();
		View homeView = inflater.inflate(
				R.layout.fragment_home_message_display, container, false);
		// Adapters start with no data; the loader callbacks swap data in when loads finish.
		initAdapters();

		// In dual-panel mode two pages each hold two panels; otherwise four pages each hold one.
		mHomeMessageView = new HomeMessageView(mUseDualPanel);
		mHomePageMegList = mHomeMessageView.initHomeMessage(inflater,
				container, false);

		// The page views are not attached here; the ViewPager adds them through MyPagerAdapter.
		return homeView;
	}

	private void initAdapters() {

		mAlarmAdapter = new ExpandableDeviceAlarmAdapter(mFragmentActivity,
				null, null);
		mRemindAdapter = new EventAdapter(mFragmentActivity, null);
		mSocialAdapter = new HomeSocialAdapter(mFragmentActivity, null);
		mOperationAdapter = new EventOperateAdapter(mFragmentActivity, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run before the pager adapter is built, because it swaps in the real page list that
		// the adapter is given.
		initMessageView();
		ViewPager homeViewPager = (ViewPager) view
				.findViewById(R.id.home_viewPager);
		homeViewPager.setAdapter(new MyPagerAdapter(pageViewsList));

		CirclePageIndicator pageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		pageIndicator.setViewPager(homeViewPager);
	}

	/**
	 * Wraps each SocialEntity in a MessageEventEntity, the item type handed to the social adapter.
	 * Null input returns null, the same value onLoaderReset passes. An empty list gives an empty
	 * list.
	 */
	private List<MessageEventEntity> convertFromSocial(
			List<SocialEntity> socialEntities) {
		List<MessageEventEntity> messageEventEntities = null;
		if (socialEntities == null) {
			return null;
		}
		messageEventEntities = Lists.newArrayList();
		for (SocialEntity socialEntity : socialEntities) {
			MessageEventEntity messageEventEntity = new MessageEventEntity(
					socialEntity);
			messageEventEntities.add(messageEventEntity);
		}
		return messageEventEntities;
	}

	/**
	 * Inflates the home pages for the current layout mode and collects the four panel views from
	 * them.
	 */
	private class HomeMessageView {

		private boolean mUseDual;

		public HomeMessageView(boolean flag) {
			mUseDual = flag;
		}

		/**
		 * Returns [pages, panels]. In both branches the panels are added in alarm, remind, social,
		 * operation order, which initMessageView relies on when it reads indexes 0 to 3 and casts
		 * them.
		 */
		public List<List<View>> initHomeMessage(LayoutInflater mInflater,
				ViewGroup container, Boolean flag) {
			// 初始化整个首页的view

			List<View> pageList = Lists.newArrayList();
			List<View> msgList = Lists.newArrayList();
			List<List<View>> HomeMessageList = Lists.newArrayList();
			if (mUseDual) {
				View view1 = mInflater.inflate(
						R.layout.home_message_display_view_pad1, container,
						false);
				View view2 = mInflater.inflate(
						R.layout.home_message_display_view_pad2, container,
						false);
				// The order pages are added here is their swipe order in the ViewPager.
				pageList.add(view1);
				pageList.add(view2);
				// The first page hosts both the alarm and remind panels; the second hosts social
				// and operation.
				msgList.add(view1.findViewById(R.id.display_message_view_alarm));
				msgList.add(view1
						.findViewById(R.id.display_message_view_remind));
				msgList.add(view2
						.findViewById(R.id.display_message_view_social));
				msgList.add(view2
						.findViewById(R.id.display_message_view_operation));
			} else {
				View view1 = mInflater.inflate(
						R.layout.home_message_display_view_phone1, container,
						false);
				View view2 = mInflater.inflate(
						R.layout.home_message_display_view_phone2, container,
						false);
				View view3 = mInflater.inflate(
						R.layout.home_message_display_view_phone3, container,
						false);
				View view4 = mInflater.inflate(
						R.layout.home_message_display_view_phone4, container,
						false);
				pageList.add(view1);
				pageList.add(view2);
				pageList.add(view3);
				pageList.add(view4);
				// One panel per page, found by the same view IDs as in the dual-panel layouts.
				msgList.add(view1.findViewById(R.id.display_message_view_alarm));
				msgList.add(view2
						.findViewById(R.id.display_message_view_remind));
				msgList.add(view3
						.findViewById(R.id.display_message_view_social));
				msgList.add(view4
						.findViewById(R.id.display_message_view_operation));
			}

			HomeMessageList.add(pageList);
			HomeMessageList.add(msgList);
			return HomeMessageList;
		}
	}

	/**
	 * Serves the pre-inflated page views directly. Each page's key object is its own view, so
	 * nothing is created or recycled here.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private final List<View> viewsList;

		public MyPagerAdapter(List<View> views) {
			viewsList = views;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages rather than an exception.
			return viewsList != null ? viewsList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison is enough because instantiateItem returns the view itself as the
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; it stays in viewsList and is re-added if that page is
			// instantiated again.
			container.removeView(viewsList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Attaches the stored page view and returns it as the key that isViewFromObject
			// matches.
			container.addView(viewsList.get(position), 0);
			return viewsList.get(position);
		}
	}

	/**
	 * Links each panel to its adapter, title, edit-mode buttons and item listeners, and creates
	 * the callbacks used by every later reload. Depends on mHomePageMegList from onCreateView; the
	 * casts assume the order built by initHomeMessage.
	 */
	private void initMessageView() {
		mAlarmLoaderCallbacks = new MsgAlarmLoaderCallbacks();
		mRemindLoaderCallbacks = new RemindLoaderCallbacks();
		mSocialLoaderCallbacks = new SocialLoaderCallbacks();
		mMessageLoaderCallbacks = new MessageLoaderCallbacks();

		// Replaces the empty initial list; the pager adapter created after this call uses it.
		pageViewsList = (ArrayList<View>) mHomePageMegList.get(0);

		// Index 0 is the alarm panel, an expandable view because its adapter takes separate group
		// and child data.
		mAlarmView = (MessageDisplayExpandView) mHomePageMegList.get(1).get(0);
		mRemindView = (MessageDisplayView) mHomePageMegList.get(1).get(1);
		mSocialView = (MessageDisplayView) mHomePageMegList.get(1).get(2);
		mOperationView = (MessageDisplayView) mHomePageMegList.get(1).get(3);

		// 初始化警报信息view
		mAlarmView.setAdapter(mAlarmAdapter);
		((TextView) mAlarmView.findViewById(R.id.textView_title))
				.setText(getResources().getString(
						MESSAGE_DISPLAY_VIEW_TEXT[LOADER_ID_ALARM]));
		// The edit button flips the adapter's edit mode, then shows or hides the panel's buttons
		// from the new state, keeping the two in step.
		mAlarmView.findViewById(R.id.delCompleted).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mAlarmAdapter.toggleEditMode();
						mAlarmView.whetherButtonShow(mAlarmAdapter
								.isInEditMode());
					}
				});
		mAlarmView.findViewById(R.id.hidden_x_all).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletes the current gateway's alarm messages, type "0" from the loader
						// ID. It then requeries the alarm loader, toggles edit mode again and
						// syncs the buttons.
						getApplication().mDataBaseHelper.deleteFromMessage(
								mAccountManager.mCurrentInfo.getGwID(), null,
								String.valueOf(LOADER_ID_ALARM));
						reloadData(LOADER_ID_ALARM, mAlarmLoaderCallbacks);
						mAlarmAdapter.toggleEditMode();
						mAlarmView.whetherButtonShow(mAlarmAdapter
								.isInEditMode());
					}
				});

		// A long press on an item toggles edit mode the same way the edit button does.
		mAlarmView.setOnItemLongClickListener(new MessageItemLongClickListener(
				LOADER_ID[LOADER_ID_ALARM]));

		// 初始化通知信息view
		mRemindView.setAdapter(mRemindAdapter);
		((TextView) mRemindView.findViewById(R.id.textView_title))
				.setText(getResources().getString(
						MESSAGE_DISPLAY_VIEW_TEXT[LOADER_ID_REMIND]));

		((LinearLayout) mRemindView.findViewById(R.id.delCompleted))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mRemindAdapter.toggleEditMode();
						mRemindView.whetherButtonShow(mRemindAdapter
								.isInEditMode());
					}
				});
		((ImageView) mRemindView.findViewById(R.id.hidden_x_all))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same delete-all flow as the alarm panel, with message type "1".
						getApplication().mDataBaseHelper.deleteFromMessage(
								mAccountManager.mCurrentInfo.getGwID(), null,
								String.valueOf(LOADER_ID_REMIND));
						reloadData(LOADER_ID_REMIND, mRemindLoaderCallbacks);
						mRemindAdapter.toggleEditMode();
						mRemindView.whetherButtonShow(mRemindAdapter
								.isInEditMode());
					}
				});

		mRemindView.setOnItemLongClickListener(new MessageItemLongClickListener(
				LOADER_ID[LOADER_ID_REMIND]));

		// 初始化联动信息view
		mSocialView.setAdapter(mSocialAdapter);
		((TextView) mSocialView.findViewById(R.id.textView_title))
				.setText(getResources().getString(
						MESSAGE_DISPLAY_VIEW_TEXT[LOADER_ID_SOCIAL]));
		((LinearLayout) mSocialView.findViewById(R.id.delCompleted))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSocialAdapter.toggleEditMode();

						mSocialView.whetherButtonShow(mSocialAdapter
								.isInEditMode());
					}
				});
		((ImageView) mSocialView.findViewById(R.id.hidden_x_all))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Social entries are removed through deleteFromSocial, by gateway alone
						// with no type argument.
						getApplication().mDataBaseHelper.deleteFromSocial(
								mAccountManager.mCurrentInfo.getGwID(), null);
						reloadData(LOADER_ID_SOCIAL, mSocialLoaderCallbacks);
						mSocialAdapter.toggleEditMode();
						mSocialView.whetherButtonShow(mSocialAdapter
								.isInEditMode());
					}
				});
		// Only the social panel gets an item click listener; the other panels react to long
		// presses only.
		mSocialView.setOnItemClickListener(new MessageItemClickListener(
				LOADER_ID[LOADER_ID_SOCIAL]));
		mSocialView.setOnItemLongClickListener(new MessageItemLongClickListener(
				LOADER_ID[LOADER_ID_SOCIAL]));

		// 初始化操作信息view
		mOperationView.setAdapter(mOperationAdapter);
		((TextView) mOperationView.findViewById(R.id.textView_title))
				.setText(getResources().getString(
						MESSAGE_DISPLAY_VIEW_TEXT[LOADER_ID_OPERATION]));

		((LinearLayout) mOperationView.findViewById(R.id.delCompleted))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOperationAdapter.toggleEditMode();
						mOperationView.whetherButtonShow(mOperationAdapter
								.isInEditMode());
					}
				});
		((ImageView) mOperationView.findViewById(R.id.hidden_x_all))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same delete-all flow with message type "3"; the reload uses
						// mMessageLoaderCallbacks, whose query does not group rows.
						getApplication().mDataBaseHelper.deleteFromMessage(
								mAccountManager.mCurrentInfo.getGwID(), null,
								String.valueOf(LOADER_ID_OPERATION));
						reloadData(LOADER_ID_OPERATION, mMessageLoaderCallbacks);
						mOperationAdapter.toggleEditMode();
						mOperationView.whetherButtonShow(mOperationAdapter
								.isInEditMode());
					}
				});

		mOperationView
				.setOnItemLongClickListener(new MessageItemLongClickListener(
						LOADER_ID[LOADER_ID_OPERATION]));

	}

	/**
	 * Dispatches item taps by panel ID. It is built from LOADER_ID entries, which equal the IDs
	 * compared here.
	 */
	private final class MessageItemClickListener implements
			OnItemClickListener {

		final int type;

		public MessageItemClickListener(int id) {
			this.type = id;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
			// Taps in any other panel do nothing.
			if (type == LOADER_ID_SOCIAL) {
				// Navigation goes through the event bus: a GotoEvent naming SocialFragment is
				// posted for whichever subscriber switches pages.
				GotoEvent gotoEvent = new GotoEvent(SocialFragment.class);
				EventBus.getDefault().post(gotoEvent);
			}
		}
	}

	/**
	 * Maps a long press in any panel to that panel's edit-mode toggle and button refresh.
	 */
	private final class MessageItemLongClickListener implements
			OnItemLongClickListener {

		final int type;

		public MessageItemLongClickListener(int id) {
			this.type = id;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (type == LOADER_ID[LOADER_ID_ALARM]) {
				mAlarmAdapter.toggleEditMode();
				mAlarmView.whetherButtonShow(mAlarmAdapter.isInEditMode());
			} else if (type == LOADER_ID[LOADER_ID_REMIND]) {
				mRemindAdapter.toggleEditMode();
				mRemindView.whetherButtonShow(mRemindAdapter.isInEditMode());
			} else if (type == LOADER_ID[LOADER_ID_SOCIAL]) {
				mSocialAdapter.toggleEditMode();
				mSocialView.whetherButtonShow(mSocialAdapter.isInEditMode());
			} else if (type == LOADER_ID[LOADER_ID_OPERATION]) {
				mOperationAdapter.toggleEditMode();
				mOperationView.whetherButtonShow(mOperationAdapter
						.isInEditMode());
			}
			// Returns true in every case, including an unmatched ID, marking the long press as
			// handled.
			return true;
		}
	}

	/**
	 * Loads the current gateway's social entries, newest first, and converts them before handing
	 * them to the social adapter.
	 */
	private final class SocialLoaderCallbacks implements
			LoaderCallbacks<List<SocialEntity>> {
		@Override
		public Loader<List<SocialEntity>> onCreateLoader(int id, Bundle args) {
			// The gateway ID is read when the loader is created and stays fixed in this loader
			// instance's selection args.
			GatewayInfo gatewayInfo = getAccountManger().mCurrentInfo;
			SocialInfoLoader loader = new SocialInfoLoader(
					mFragmentActivity);
			loader.setProjection(Social.PROJECTION);
			loader.setSelection("T_SOCIAL_GW_ID=?");
			loader.setSelectionArgs(new String[] { gatewayInfo.getGwID() });
			loader.setSortOrder("T_SOCIAL_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<SocialEntity>> loader,
				List<SocialEntity> data) {
			mSocialAdapter.swapData(convertFromSocial(data));
		}

		@Override
		public void onLoaderReset(Loader<List<SocialEntity>> loader) {
			// Clears the adapter so it stops showing the reset loader's data.
			mSocialAdapter.swapData(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while connected to a gateway; otherwise a successful sign-in event triggers
		// the load instead.
		if (AccountManager.getAccountManger().isConnectedGW) {
			reloadAllData(true);
		}
	}

	/**
	 * Requeries all four panels, each with the callbacks object that matches its loader ID.
	 */
	private void reloadAllData(boolean restart) {
		reloadData(LOADER_ID_ALARM, mAlarmLoaderCallbacks);
		reloadData(LOADER_ID_REMIND, mRemindLoaderCallbacks);
		reloadData(LOADER_ID_SOCIAL, mSocialLoaderCallbacks);
		reloadData(LOADER_ID_OPERATION, mMessageLoaderCallbacks);
	}

	/**
	 * Any alarm event refreshes only the alarm panel.
	 */
	public void onEvent(AlarmEvent event) {
		reloadData(LOADER_ID_ALARM, mAlarmLoaderCallbacks);
	}

	public void onEvent(MessageEvent event) {
		// The action string is converted with StringUtil.toInteger and compared with the loader
		// IDs. A result outside 0 to 3 matches no branch, so nothing reloads.
		int type = StringUtil.toInteger(event.action);
		if (type == LOADER_ID_ALARM) {
			reloadData(type, mAlarmLoaderCallbacks);
		} else if (type == LOADER_ID_REMIND) {
			reloadData(type, mRemindLoaderCallbacks);
		} else if (type == LOADER_ID_SOCIAL) {
			reloadData(type, mSocialLoaderCallbacks);
		} else if (type == LOADER_ID_OPERATION) {
			reloadData(type, mMessageLoaderCallbacks);
		}
	}

	public void onEvent(SigninEvent event) {
		// Reloads everything only for a successful sign-in result; other actions and failed
		// sign-ins are ignored.
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			if (event.isSigninSuccess) {
				reloadAllData(true);
			}
		}
	}

	/**
	 * Alarm data arrives as one entity holding group and child lists, which the expandable adapter
	 * takes separately.
	 */
	private final class MsgAlarmLoaderCallbacks implements
			LoaderCallbacks<AlarmMessageEntity> {
		@Override
		public Loader<AlarmMessageEntity> onCreateLoader(int id, Bundle args) {
			// Created with only an activity, with no projection, selection or sort set here,
			// unlike the other loaders.
			MsgAlarmLoader loader = new MsgAlarmLoader(
					mActivity);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<AlarmMessageEntity> loader,
				AlarmMessageEntity data) {
			// Group rows and child rows are swapped in by separate calls.
			mAlarmAdapter.swapGroupData(data.alarmGroupMsg);
			mAlarmAdapter.swapChildData(data.alarmChildMsg);
		}

		@Override
		public void onLoaderReset(Loader<AlarmMessageEntity> loader) {
			mAlarmAdapter.swapGroupData(null);
			mAlarmAdapter.swapChildData(null);
		}
	}

	/**
	 * Serves the remind loader. Its query groups rows by device ID, so at most one row per device
	 * is listed.
	 */
	private final class RemindLoaderCallbacks implements
			LoaderCallbacks<List<MessageEventEntity>> {
		@Override
		public Loader<List<MessageEventEntity>> onCreateLoader(int id,
				Bundle args) {
			GatewayInfo gatewayInfo = getAccountManger().mCurrentInfo;
			MessageEventLoader loader = new MessageEventLoader(
					mFragmentActivity);
			loader.setProjection(Messages.PROJECTION);
			// concatenateWhere joins the two clauses with AND, so rows must match both gateway ID
			// and message type.
			String selections = DatabaseUtilsCompat.concatenateWhere(
					"T_MSG_DEV_GW_ID=?", "T_MSG_TYPE=?");
			loader.setSelection(selections);
			// The loader ID doubles as the type value, so loader 1 selects type "1".
			loader.setSelectionArgs(new String[] { gatewayInfo.getGwID(),
					String.valueOf(id) });
			loader.setGroupBy("T_MSG_DEV_ID");
			loader.setSortOrder("T_MSG_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<MessageEventEntity>> loader,
				List<MessageEventEntity> data) {
			// Routes by loader ID, so these callbacks fill the right adapter for either message
			// loader.
			int id = loader.getId();
			if (id == LOADER_ID_REMIND) {
				mRemindAdapter.swapData(data);
			} else if (id == LOADER_ID_OPERATION) {
				mOperationAdapter.swapData(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<List<MessageEventEntity>> loader) {
			int id = loader.getId();
			if (id == LOADER_ID_REMIND) {
				mRemindAdapter.swapData(null);
			} else if (id == LOADER_ID_OPERATION) {
				mOperationAdapter.swapData(null);
			}
		}
	}

	/**
	 * Serves the operation loader. It uses the same gateway and type filter as
	 * RemindLoaderCallbacks but no grouping, so every matching row is listed, newest first.
	 */
	private final class MessageLoaderCallbacks implements
			LoaderCallbacks<List<MessageEventEntity>> {
		@Override
		public Loader<List<MessageEventEntity>> onCreateLoader(int id,
				Bundle args) {
			GatewayInfo gatewayInfo = getAccountManger().mCurrentInfo;
			MessageEventLoader loader = new MessageEventLoader(
					mFragmentActivity);
			loader.setProjection(Messages.PROJECTION);
			String selections = DatabaseUtilsCompat.concatenateWhere(
					"T_MSG_DEV_GW_ID=?", "T_MSG_TYPE=?");
			loader.setSelection(selections);
			// For the operation loader, ID 3 supplies the type argument "3".
			loader.setSelectionArgs(new String[] { gatewayInfo.getGwID(),
					String.valueOf(id) });
			loader.setSortOrder("T_MSG_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<MessageEventEntity>> loader,
				List<MessageEventEntity> data) {
			// Same ID-based routing as RemindLoaderCallbacks; IDs other than remind and operation
			// are ignored.
			int id = loader.getId();
			if (id == LOADER_ID_REMIND) {
				mRemindAdapter.swapData(data);
			} else if (id == LOADER_ID_OPERATION) {
				mOperationAdapter.swapData(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<List<MessageEventEntity>> loader) {
			// Resetting clears only the adapter whose loader ID matches.
			int id = loader.getId();
			if (id == LOADER_ID_REMIND) {
				mRemindAdapter.swapData(null);
			} else if (id == LOADER_ID_OPERATION) {
				mOperationAdapter.swapData(null);
			}
		}
	}
}

/*
 * Shows one timing-scene group as a list, loaded for the current gateway ID and the group index
 * given in the arguments. Each finished load fills the adapter and mSceneGroup. It then pushes the
 * group name and enabled state into the header and into the matching tab of the hosting activity.
 * Adding a row, swiping one away and renaming the group change only the adapter's list and
 * mSceneGroup in memory. The save action hands both to JsonTool.uploadTimingSceneList, and the
 * switch sends a separate message. reloadData restarts the load on each resume or when the host
 * asks.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.TimingSceneAdapter;
import cc.talletro.ihome.hd.databases.entitys.TimingScene;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.TimingSceneLoader;
import cc.talletro.ihome.hd.timingscene.TimingSceneGroupInfo;
import cc.talletro.ihome.hd.timingscene.TimingSceneInfo;
import cc.talletro.ihome.hd.timingscene.TimingSceneView;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.JsonTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.view.InputDialog;
import cc.talletro.ihome.hd.view.SwipeDismissListViewTouchListener;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.util.StringUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixlerio.customview.ui.Switch;

import java.util.List;

public class TimingSceneFragment extends TalletroListFragment implements LoaderManager.LoaderCallbacks<List<TimingSceneInfo>> {

    /**
     * Argument key for the group index. Its value becomes the T_GROUP_ID selection argument and
     * the fallback group ID.
     */
    public static final String EXTRA_TAG_INDEX = "tag_index";

    private static final int LOADER_ID_TIMING_SCENE = 0;

    private TextView mCallModifyGroupView;
    private TextView mGroupNameEditView;
    private Switch mMakeGroupUsingView;
    private View mSaveGroupView;
    private TimingSceneAdapter mTimingSceneAdapter;
    private InputDialog mInputDialog;

    /**
     * Header state for the group shown here. It is rebuilt on each finished load and edited in
     * place by the rename dialog.
     */
    private final TimingSceneGroupInfo mSceneGroup = new TimingSceneGroupInfo();

    private String mTagIndex;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Arguments with EXTRA_TAG_INDEX must be set before this fragment is created; without any
        // arguments, getArguments() returns null here.
        mTagIndex = getArguments().getString(EXTRA_TAG_INDEX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root stacks the group title, then an empty view, then the list layout. The empty
        // view gets the standard android.R.id.empty ID and starts gone.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.timingscene_group_title, root);
        View emptyView = createEmptyView();
        emptyView.setId(android.R.id.empty);
        emptyView.setVisibility(View.GONE);
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One mid content margin is applied on all four sides of the empty view.
        final int contentSize = resources.getDimensionPixelOffset(R.dimen.content_margin_mid);
        params.bottomMargin = contentSize;
        params.rightMargin = contentSize;
        params.topMargin = contentSize;
        params.leftMargin = contentSize;
        root.addView(emptyView, params);
        inflater.inflate(R.layout.fragment_timing_scene_list, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer is added here, before setListAdapter runs in onActivityCreated, because older
        // ListView versions reject addFooterView once an adapter is set.
        makeListFooter();
        mGroupNameEditView = (TextView) view.findViewById(R.id.textView_GroupInfo);
        mMakeGroupUsingView = (Switch) view.findViewById(R.id.task_details_action_available);
        mMakeGroupUsingView.setCancelDrag(false);
        mSaveGroupView = view.findViewById(R.id.task_details_save_auto);
        mMakeGroupUsingView.setTextOn(resources.getString(R.string.scene_enable));
        mMakeGroupUsingView.setTextOff(resources.getString(R.string.scene_disable));
        mGroupNameEditView.setOnClickListener(mInputGroupListener);
        mMakeGroupUsingView.setOnClickListener(mSwitchGroupStateListener);
        mSaveGroupView.setOnClickListener(mSaveTimingSceneListener);

        // In single-panel layouts the name field keeps its space but is invisible, and the save
        // button is removed.
        if (!mUseDualPanel) {
            mGroupNameEditView.setVisibility(View.INVISIBLE);
            mSaveGroupView.setVisibility(View.GONE);
        }

        // The common add button is relabelled as an edit-group-name button. Clicking its container
        // opens the same rename dialog as the name field.
        mCallModifyGroupView = (TextView) view.findViewById(R.id.common_menu_add_button);
        mCallModifyGroupView.setText(resources.getString(R.string.hint_edit_group_name));
        mCallModifyGroupView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_edit_selector, 0, 0, 0);
        View addView = view.findViewById(R.id.common_menu_add);
        addView.setOnClickListener(mInputGroupListener);

        if (!mUseDualPanel) {
            addView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the clickable add cell used both as list footer and as empty view. An invisible
     * TimingSceneView gives the frame the size of a real row, and the add icon is centred over it.
     * Each call returns a new view, so the two uses never share one.
     */
    private View createEmptyView() {
        FrameLayout footer = new FrameLayout(getActivity());
        footer.setBackgroundResource(R.drawable.common_list_big_item_background);
        TimingSceneView t = new TimingSceneView(getActivity());
        t.setVisibility(View.INVISIBLE);
        footer.addView(t);
        ImageView iv = new ImageView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.wl_menu_add_selector);
        footer.addView(iv);
        footer.setOnClickListener(mAddNewTimingSceneClickListener);
        return footer;
    }

    private void makeListFooter() {
        getListView().addFooterView(createEmptyView());
        // One SwipeDismissListViewTouchListener serves as both the touch listener and the source
        // of the scroll listener. mSwipeDismissCallbacks decides what a dismissal does.
        SwipeDismissListViewTouchListener listViewTouchListener = new SwipeDismissListViewTouchListener(getListView(), mSwipeDismissCallbacks);
        getListView().setOnTouchListener(listViewTouchListener);
        getListView().setOnScrollListener(listViewTouchListener.makeScrollListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts without data until onLoadFinished fills it, and setListShown(false)
        // hides the list until then.
        mTimingSceneAdapter = new TimingSceneAdapter(getActivity(), null);
        mInputDialog = new InputDialog(getActivity());
        mInputDialog.setOnInputDialogSubmitListener(mInputDialogSubmitListener);
        setListAdapter(mTimingSceneAdapter);
        setListShown(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    public void reloadData() {
        // Delegates to the base class with the single loader ID and this fragment as callbacks.
        reloadData(LOADER_ID_TIMING_SCENE, this);
    }

    @Override
    public Loader<List<TimingSceneInfo>> onCreateLoader(int id, Bundle args) {
        // The gateway is read when the loader is created, so the gateway in use at that moment
        // decides which rows appear.
        GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;
        TimingSceneLoader loader = new TimingSceneLoader(getActivity());
        loader.setProjection(TimingScene.PROJECTION);
        // concatenateWhere joins the two clauses with AND, so the selection arguments bind to
        // T_GW_ID and then T_GROUP_ID, in that order.
        final String connector = DatabaseUtilsCompat.concatenateWhere("T_GW_ID=?", "T_GROUP_ID=?");
        loader.setSelection(connector);
        loader.setSelectionArgs(new String[] { current.getGwID(), mTagIndex });
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<TimingSceneInfo>> loader, List<TimingSceneInfo> data) {
        // An empty group gets defaults: its own index as ID, the grouping hint followed by the
        // index as name (index "2" gives the hint then "2"), and status "1". Otherwise the first
        // row supplies the group fields.
        if (data.isEmpty()) {
            mSceneGroup.groupID = mTagIndex;
            mSceneGroup.groupName = resources.getString(R.string.hint_grouping) + mTagIndex;
            mSceneGroup.groupStatus = "1";
        } else {
            TimingSceneInfo info = data.get(0);
            mSceneGroup.groupID = info.groupID;
            mSceneGroup.groupName = info.groupName;
            mSceneGroup.groupStatus = info.groupStatus;
        }
        mTimingSceneAdapter.swapData(data);
        onSceneGroupChanged();
        // The list is animated in only when the fragment is resumed. A load that finishes earlier
        // shows the list without animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<TimingSceneInfo>> loader) {
        // Clears the adapter's data once the loader is reset, so it no longer holds the loader's
        // list.
        mTimingSceneAdapter.swapData(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_timing_scene, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Handles this fragment's three menu actions and passes any other item to the base class.
        if (R.id.common_menu_add == id) {
            addNewTimingScene();
        } else if (R.id.common_menu_edit == id) {
            editTimingScene();
        } else if (R.id.common_menu_save == id) {
            uploadTimingSceneInfo();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Pushes mSceneGroup into the name field and the switch, and into the host's tab for this
     * index. Index "1" renames radio_tab_auto, "2" renames radio_tab_timer, and any other index
     * touches no tab.
     */
    private void onSceneGroupChanged() {
        TimingSceneGroupInfo group = mSceneGroup;
        mGroupNameEditView.setText(group.groupName);
        mMakeGroupUsingView.setChecked(TimingSceneGroupInfo.isAvailable(group.groupStatus));
        if (StringUtil.equals(mTagIndex, "1")) {
            CompoundButton autoTab = (CompoundButton) getActivity().findViewById(R.id.radio_tab_auto);
            if (null != autoTab) autoTab.setText(group.groupName);
        } else if (StringUtil.equals(mTagIndex, "2")) {
            CompoundButton timerTab = (CompoundButton) getActivity().findViewById(R.id.radio_tab_timer);
            if (null != timerTab) timerTab.setText(group.groupName);
        }
    }

    private final View.OnClickListener mInputGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editTimingScene();
        }
    };

    private final InputDialog.OnInputDialogSubmitListener mInputDialogSubmitListener = new InputDialog.OnInputDialogSubmitListener() {
        @Override
        public void onInputSubmit(DialogInterface dialogInterface, String input, int actionID) {
            // A submitted name changes only mSceneGroup and the labels. It leaves the device with
            // the next save.
            mSceneGroup.groupName = input;
            onSceneGroupChanged();
        }
    };

    private final View.OnClickListener mAddNewTimingSceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addNewTimingScene();
        }
    };

    private final View.OnClickListener mSwitchGroupStateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccountManager accountManager = AccountManager.getAccountManger();
            // Sends "1" when the stored status counts as available and "2" otherwise, with an
            // empty scene array. groupStatus is not changed here, so onSceneGroupChanged sets the
            // switch back to the stored status until a later load brings a new one.
            SendMessage.sendSetTimingSceneMsg(getActivity(), accountManager.mCurrentInfo.getGwID(), "0", mSceneGroup.groupID, null, TimingSceneGroupInfo.isAvailable(mSceneGroup.groupStatus) ? "1"
                    : "2", new JSONArray());
            onSceneGroupChanged();
        }
    };

    private final View.OnClickListener mSaveTimingSceneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            uploadTimingSceneInfo();
        }
    };

    private final SwipeDismissListViewTouchListener.DismissCallbacks mSwipeDismissCallbacks = new SwipeDismissListViewTouchListener.DismissCallbacks() {
        @Override
        public boolean canDismiss(int position) {
            // Every position may be swiped away.
            return true;
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            List<TimingSceneInfo> oldInfos = mTimingSceneAdapter.getData();
            // Positions arrive in descending order, so removing a higher one first leaves the
            // lower positions still pointing at their items. The removal stays in memory until the
            // next save.
            for (int position : reverseSortedPositions) {
                oldInfos.remove(mTimingSceneAdapter.getItem(position));
            }
            mTimingSceneAdapter.notifyDataSetChanged();
        }
    };

    private void uploadTimingSceneInfo() {
        // Sends the group header together with the adapter's current list, including rows added or
        // swiped away since the last load.
        List<TimingSceneInfo> oldData = mTimingSceneAdapter.getData();
        JsonTool.uploadTimingSceneList(getActivity(), mSceneGroup, oldData);
    }

    private void addNewTimingScene() {
        List<TimingSceneInfo> oldData = mTimingSceneAdapter.getData();
        // Appends a blank TimingSceneInfo to the adapter's list in memory. It goes out only with
        // the next upload.
        oldData.add(new TimingSceneInfo());
        mTimingSceneAdapter.notifyDataSetChanged();
    }

    private void editTimingScene() {
        // Opens the input dialog prefilled with the current group name. The entered text comes
        // back through mInputDialogSubmitListener.
        mInputDialog.showInputDialog(0, R.string.hint_edit_group_name, true, 0, mSceneGroup.groupName);
    }
}

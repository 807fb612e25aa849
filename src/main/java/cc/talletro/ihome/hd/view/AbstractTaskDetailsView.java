/*
 * Provides a base Android view for editing a single device action inside a task, with an action
 * label, an enabled switch, a value seek bar and a delay drop-down. The caller first attaches a
 * device, which sorts it into kind flags, then attaches a task, which builds or clones a working
 * TaskInfo and a backup copy and fills the views from it. Every user edit goes through
 * updateTaskValue. That method writes the working task, redraws the matching view, compares the
 * task with the backup and posts a TaskValueChangeEvent on EventBus. Subclasses supply the content
 * layout, extra views and an attach hook.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.interfaces.IAdjustable;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.TaskValueChangeEvent;
import cc.talletro.ihome.hd.fragment.system.PickColorFragment;
import cc.talletro.ihome.hd.fragment.system.PickIRDeviceKeyFragment;
import cc.talletro.ihome.hd.fragment.system.SelectBrightFragment;
import cc.talletro.ihome.hd.fragment.system.SelectLightFragment;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.hd.tools.IRKeyHelper;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.Switch;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractTaskDetailsView extends LinearLayout implements AttchTalletroDevice {

	
	public AbstractTaskDetailsView(Context context) {
		this(context, null);
	}

	public AbstractTaskDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Runs inflateContentView inside the base constructor, so a subclass override executes before
	 * that subclass's own field initializers have run.
	 */
	public AbstractTaskDetailsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		TypedArray taskStyle = context.obtainStyledAttributes(attrs, R.styleable.TaskDetail, defStyle, 0);
		// Attribute 0 is the content ID, defaulting to 2; a value of -1 is also mapped to "2", and
		// isContentON is true only for "2".
		int id = taskStyle.getInt(0, 2);		  
		mContentID = id == -1 ? "2" : String.valueOf(id);
		 isContentON = TextUtils.equals("2", mContentID);
		 // Attribute 1 defaults to 1, and mAutoTask is true only when it equals 1; for example, 0
		 // makes it false.
		 int auto = taskStyle.getInt(1, 1);
		 mAutoTask = TextUtils.equals("1", String.valueOf(auto));
		 taskStyle.recycle();
		
		 // Builds the delay adapter before the content is inflated, so it already exists when
		 // onFinishInflate hands it to the drop-down.
		 initUtil();
		inflateContentView(LayoutInflater.from(context));
	}

	protected void initUtil(){		
		mDelayAdapter = new ArrayAdapter<String>(getContext(), R.layout.common_task_drop_item, DELAY_ARRAYS_SHOW);
		// In the layout editor preview EventBus is not fetched, so mEventBus stays null there.
		if(!this.isInEditMode()){
			mEventBus = EventBus.getDefault();
		}
	}
	@Override
	protected void onFinishInflate() {
		// Each findViewById below expects the content layout to contain that ID; if one is
		// missing, the next setter call throws NullPointerException.
		super.onFinishInflate();
		mActionTextView = (TextView) findViewById(R.id.task_details_action);
		mActionTextView.setOnClickListener(mOnClickListener);
		mActionAvailableSwitch = (Switch) findViewById(R.id.task_details_action_available);
		mActionAvailableSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
		mActionAjustActionDataBar = (SeekBar) findViewById(R.id.task_details_action_data);
		mActionAjustActionDataBar.setOnSeekBarChangeListener(mBarChangeListener);
		mActionDelayChooseView = (TaskDropChooseView) findViewById(R.id.task_details_action_delay);
		mActionDelayChooseView.setAdapter(mDelayAdapter);
		mActionDelayChooseView.setOnDropItemSelectedListener(mItemSelectedListener);
		// Shows "0s", the first delay entry, until a task supplies its own delay.
		mActionDelayChooseView.setDefaultValueShow(DELAY_ARRAYS_SHOW[0]);
	}

	
	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		// Must be called before attachTaskEntity, because building the default task and
		// classifying the action both read mSetTaskDevice.
		mSetTaskDevice = device;
		syncDeviceType();
	}

	
	/**
	 * When backupTask is null, a fresh task is built from mSetTaskDevice, so attachTalletroDevice
	 * must run first. Otherwise the detail task and the backup are two separate clones of
	 * backupTask, so edits never touch the caller's object.
	 */
	public void attachTaskEntity(TalletroDevice device,TaskEntity taskEntity,TaskInfo backupTask){	
		if(backupTask==null){
			// Builds a new task only when mDetailTask is still null; otherwise it keeps the task
			// from an earlier attach.
			getDetailsTask(taskEntity);
		}else{
			mDetailTask = backupTask.clone();
			mBackUpTask = backupTask.clone();
		}
		
		// The subclass hook runs once the task copies exist and before any view is filled from
		// them.
		onAttachedTask();
		initViewStateWithTask();		
	}
	protected abstract void inflateContentView(LayoutInflater inflater);

	protected abstract void initCustomDetailsView(TaskInfo task);

	protected abstract void onAttachedTask();

	@Override
	public void onDeviceOnLineStateChange(boolean onLine) {

	}

	/**
	 * constant
	 */
	protected static final int UPDATE_ACTION_TEXT = 0;

	protected static final int UPDATE_ACTION_AVAILABLE = 1;

	protected static final int UPDATE_ACTION_DATA = 2;

	protected static final int UPDATE_ACTION_DELAY = 3;

	protected static final int UPDATE_ACTION_FORWARD = 4;
	
	/**
	 * Is not in sequence with the other action values. updateTaskValue stores it as epData, but
	 * updateViewStateWithTask has no branch for it, so the colour listeners draw mActionTextView
	 * themselves.
	 */
	protected static final int UPDATE_ACTION_COLOR = 11;
	
	protected static final int UPDATE_LINKAGE_SENSOR_ID = 5;

	protected static final int UPDATE_LINKAGE_SENSOR_CONDITION = 6;

	protected static final int UPDATE_LINKAGE_SENSOR_DATA_ALARM = 7;

	protected static final int UPDATE_LINKAGE_SENSOR_DATA_SENSOR = 8;

	protected static final int UPDATE_TIMER_TIME = 9;

	protected static final int UPDATE_TIMER_WEEKDAYA = 10;

	/**
	 * Is parallel to DELAY_ARRAYS_VALUES index by index, in seconds; for example, index 4 shows
	 * "3m" and stores "180".
	 */
	protected static final String[] DELAY_ARRAYS_SHOW = {"0s", "3s", "10s", "30s", "3m", "10m",
			"30m"};

	protected static final String[] DELAY_ARRAYS_VALUES = { "0", "3", "10",
			"30", "180", "600", "1800" };
	
	protected static final String[] CONDITION_ARRAYS = { "<", "=", ">" };


	/**
	 * view
	 */	
	protected TextView mActionTextView;
	
	protected Switch mActionAvailableSwitch;
	
	protected TaskDropChooseView mActionDelayChooseView;
	
	protected SeekBar mActionAjustActionDataBar;
	
	/**
	 * util
	 */
	protected ArrayAdapter<String> mDelayAdapter;
	/**
	 * Set in initActionText: 1 for defense, 0 for plain on/off, the 2 bit for adjustable control,
	 * 4 for configurable IR, and 3, 10 or 11 for the three type-coded devices. onClick and the IR
	 * key lookup both branch on it.
	 */
	protected int mTaskType = 0;
	protected final MainApplication mApplication = MainApplication
			.getApplication();

	/**
	 * Chooses between the open/setup protocol and the close/unsetup protocol when a default epData
	 * is made.
	 */
	protected final boolean isContentON;

	/**
	 * event :: posts task value changes
	 */
	private EventBus mEventBus;
	
	
	/**
	 * device info
	 */

	protected boolean isSetDevDefense;
	protected boolean isSetDevConfig;
	protected boolean isSetDevAjustable;
	protected boolean isSetDevControl;
	protected boolean isSetIrDevConfig;
	protected boolean isSetDevAjustableControl;
	protected boolean isSetDevLightableControl;
	protected boolean isSetDevLightControl;
	/**
	 * Caches the task's epData so that the colour and light dialogs open with the current value.
	 */
	private String epData;
	
	protected TalletroDevice mSetTaskDevice;
	/**
	 * Holds the working copy that edits change; mBackUpTask is the snapshot it is compared with to
	 * decide whether anything changed.
	 */
	private TaskInfo mDetailTask;
	private TaskInfo mBackUpTask;
	private boolean mValueChanged;
	private final String mContentID;
	private final boolean mAutoTask;

	/**
	 * Opens a picker dialog for task types 3, 4, 10 and 11; other types ignore the click. Each
	 * branch casts the context to FragmentActivity, so the view has to live in one.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mTaskType==3){
				boolean isColorLed = (mTaskType & 3) !=0;
				if(isColorLed){
					FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					PickColorFragment.showPickKeyDialog(fm, ft,mSetTaskDevice, mColorChoosedListener,epData);
				}
			}
			else if(mTaskType==4){
				boolean isInitIR = (mTaskType & 4) != 0;
				if(isInitIR){
					FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					PickIRDeviceKeyFragment.showPickKeyDialog(fm, ft,mSetTaskDevice, mIrDeviceKeyChoosedListener);
					}
			}else if(mTaskType==10){
				boolean isLight = (mTaskType & 10) != 0;
				if(isLight){
					FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					SelectLightFragment.ShowSelectLightDialog(fm, ft, mSetTaskDevice,mColorLightChoosedListener,epData);
				}
			}else if(mTaskType==11){
				boolean isColorLed = (mTaskType & 11) !=0;
				if(isColorLed){
					FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					SelectBrightFragment.ShowSelectLightDialog(fm, ft, mSetTaskDevice, mLightChoosedListener, epData);
				}
			}
		}
	};
	
	private final PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener mIrDeviceKeyChoosedListener = new PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener() {

		@Override
		public void onIRDeviceKeyChoosed(String code) {
			// Stores the IR code as epData; because mTaskType is 4 here, the view then shows the
			// key name looked up for that code rather than the raw code.
			updateTaskValue(UPDATE_ACTION_TEXT, code);
		}
	};
	private final SelectLightFragment.OnColorLightChoosedListener mColorLightChoosedListener = new SelectLightFragment.OnColorLightChoosedListener() {
		

		@Override
		public void onIColorChoosed(String code, int isAuto, int data) {
			updateTaskValue(UPDATE_ACTION_COLOR, code);
			SelectLightFragment.disData(code);
			// For mode 1 the brightness is data/255 as a floored percent, so 128 gives 50.19 and
			// shows "50%". For mode 2 the value is data/510, so 255 gives 50 and falls in the (30,
			// 50] band. Other modes only store the code.
			switch (isAuto) {
			case 1:
				mActionTextView.setBackgroundColor(Color.TRANSPARENT);
				int mLight = (int)Math.floor(data / 255f * 100f);
				mActionTextView.setText(mLight+"%");
				break;				
			case 2:
				int mLightData = (int)Math.floor(data / 510f * 100f);
				if (mLightData >= 0 && mLightData <= 15) {
					mActionTextView.setBackgroundResource(R.color.coldwhite1);
				} else if (mLightData > 15 && mLightData <= 30) {
					mActionTextView.setBackgroundResource(R.color.coldwhite2);
				} else if (mLightData > 30 && mLightData <= 50) {
					mActionTextView.setBackgroundResource(R.color.neutralwhite1);
				} else if (mLightData > 50 && mLightData <= 70) {
					mActionTextView.setBackgroundResource(R.color.neutralyellow);
				} else if (mLightData > 70 && mLightData <= 85) {
					mActionTextView.setBackgroundResource(R.color.warmyellow1);
				} else if (mLightData > 85 && mLightData <= 100) {
					mActionTextView.setBackgroundResource(R.color.warmyellow2);
				}
				mActionTextView.setText("  "+mLightData+"%  ");
				break;
			}
		}
	};
	
	private final SelectBrightFragment.OnLightChoosedListener mLightChoosedListener = new SelectBrightFragment.OnLightChoosedListener() {
		
		@Override
		public void onIColorChoosed(String code, int isAuto, int data) {
			updateTaskValue(UPDATE_ACTION_COLOR, code);
			SelectLightFragment.disData(code);
			// Only mode 1 changes the label, using the same /255 percent as above; other modes
			// just store the code.
			switch (isAuto) {
			case 1:
				mActionTextView.setBackgroundColor(Color.TRANSPARENT);
				int mLight = (int)Math.floor(data / 255f * 100f);
				mActionTextView.setText(mLight+"%");
				break;				
			}
		}
	};


	private final PickColorFragment.OnColorChoosedListener mColorChoosedListener = new PickColorFragment.OnColorChoosedListener() {
		@Override
		public void onIColorChoosed(String code,int isAuto,int mData) {
			updateTaskValue(UPDATE_ACTION_COLOR, code);
			PickColorFragment.disData(code);
			// In mode 0, mData is used directly as a colour and the label is spaces so the
			// background shows through. In mode 2, mData equal to 1 picks the auto drawable.
			switch (isAuto) {
			case 0:
				mActionTextView.setBackgroundColor(mData);
				mActionTextView.setText("         ");
				break;
			case 1:
				mActionTextView.setBackgroundColor(Color.TRANSPARENT);
				int mLight = (int)Math.floor(mData / 255f * 100f);
				mActionTextView.setText(mLight+"%");
				break;				
			case 2:
				mActionTextView.setBackgroundResource(mData==1?R.drawable.device_light_led_auto:R.drawable.device_light_led_comman);
				mActionTextView.setText(" ");
				break;
			}
		}
	};

	private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int type = 0;
			String data = null;
			// Only the enabled switch is handled, storing "1" when checked and "0" when not.
			if (buttonView == mActionAvailableSwitch) {
				type = UPDATE_ACTION_AVAILABLE;
				data = isChecked ? "1" : "0";
			}
			updateTaskValue(type, data);
		}
	};
	
	private final SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {			
			// Writes only when the finger lifts, so dragging posts one change instead of one per
			// step; progress 40 is stored as "40" and shown as "40%".
			updateTaskValue(UPDATE_ACTION_DATA, String.valueOf(seekBar.getProgress()));
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {			
		}
	};

	private final TaskDropChooseView.OnDropItemSelectedListener mItemSelectedListener = new TaskDropChooseView.OnDropItemSelectedListener() {
		@Override
		public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
			int viewID = dropView.getId();
			if (R.id.task_details_action_delay == viewID) {
				// The drop-down position indexes the stored seconds; for example, position 5
				// stores "600".
				String data = DELAY_ARRAYS_VALUES[pos];
				updateTaskValue(UPDATE_ACTION_DELAY, data);
			}
		}
	};
	
	private void invokeValueChange(){
		// Subscribers receive both the auto-task flag and whether the working task now differs
		// from the backup.
		mEventBus.post(new TaskValueChangeEvent(mAutoTask,mValueChanged));
	}

	/**
	 * Expects a device with non-null device info. The three type codes "90", "91" and "92" clear
	 * the control and adjustable flags, so initActionText reaches their own branches instead of
	 * the generic control branch.
	 */
	private void syncDeviceType() {
		final TalletroDevice mDevice = mSetTaskDevice;
		isSetDevAjustableControl = StringUtil.equals(mDevice.getDeviceInfo().getType(), "90");
		isSetDevLightableControl = StringUtil.equals(mDevice.getDeviceInfo().getType(), "91");
		isSetDevLightControl = StringUtil.equals(mDevice.getDeviceInfo().getType(), "92");
		isSetIrDevConfig = StringUtil.equals(mDevice.getDeviceInfo().getType(), "22")||StringUtil.equals(mDevice.getDeviceInfo().getType(), "24");
		isSetDevControl = (DeviceUtil.isDeviceControlable(mDevice)&&!isSetDevAjustableControl&&!isSetDevLightableControl&&!isSetDevLightControl);
		isSetDevDefense = DeviceUtil.isDeviceDefenseable(mDevice);
		isSetDevConfig = DeviceUtil.isDeviceConfigable(mDevice);
		isSetDevAjustable = (DeviceUtil.isDeviceAdjustable(mDevice)&&!isSetDevAjustableControl&&!isSetDevLightableControl&&!isSetDevLightControl);
	}

	/**
	 * Compares the edited task with its backup and posts the change state.
	 */
	protected void syncTaskValueChange() {
		// Relies on TaskInfo.equals; mBackUpTask is set only by attachTaskEntity or
		// getDetailsTask, so this must not run before a task is attached.
		mValueChanged = !mBackUpTask.equals(mDetailTask);		
		invokeValueChange();
	}

	/**
	 * A newly built task starts disabled ("0") with this view's content ID. Its backup is cloned
	 * at once, so it counts as unchanged until the user edits it.
	 */
	protected TaskInfo getDetailsTask(TaskEntity taskEntity) {
		if (mDetailTask == null) {
			final TalletroDevice device = mSetTaskDevice;
			TaskInfo taskdata = new TaskInfo();
			taskdata.setGwID(device.getDeviceGwID());
			taskdata.setDevID(device.getDeviceID());
			taskdata.setContentID(mContentID);
			taskdata.setAvailable("0");
			mDetailTask = taskdata;
			mBackUpTask = taskdata.clone();
		}
		return mDetailTask;
	}
	
	public TaskInfo getDetailsTask() {
		return mDetailTask;
	}

	public boolean isTaskChanged(){
		// Returns the result of the most recent comparison; it is false until an edit has been
		// synced.
		return mValueChanged;
	}
	/**
	 * update composite action text , available, delay ...
	 */
	private void initViewStateWithTask() {
		final TalletroDevice mDevice = mSetTaskDevice;
		final TaskInfo taskdata = getDetailsTask();
		String sensorID = taskdata.getSensorID();
		// Writes the "-1" fill-in to both copies so the normalisation alone is not reported as a
		// change.
		if (StringUtil.isNullOrEmpty(sensorID)) {
			sensorID = "-1";
			taskdata.setSensorID(sensorID);
			mBackUpTask.setSensorID(sensorID);
		}
		// Action text runs first because it fills in a default epData and sets mTaskType, which
		// the later steps and the subclass depend on.
		initActionText(mDevice, taskdata);
		initActionAvailable(taskdata);
		initActionDelay(taskdata);
		initCustomDetailsView(taskdata);
	}

	private void initActionText(final TalletroDevice device, final TaskInfo taskdata) {	
		boolean isControl = isSetDevControl;
		boolean isDefense = isSetDevDefense;
		boolean isIR = isSetDevConfig;
		boolean isAjustable = isSetDevAjustable;		
		boolean isAjustableControl = isSetDevAjustableControl;
		boolean isAjustableLightControl = isSetDevLightableControl;
		boolean isAjustLightControl = isSetDevLightControl;

		epData = taskdata.getEpData();
		// Default epData is written to both the working copy and the backup, then read back here
		// for display.
		if (StringUtil.isNullOrEmpty(epData)) {
			makeDefaultEpData(device, taskdata, isAjustable, isIR, isDefense, isControl,isAjustableControl,isAjustableLightControl,isAjustLightControl);
			epData = taskdata.getEpData();
		}

		String actionText = null;
		boolean showSeekBar = false;
		Resources resources = getResources();
		// Branches are tried in a fixed order: defense, then control, then configurable, then the
		// three type-coded devices. Only the first flag that is set decides the label.
		if (isDefense) {
			mTaskType = 1;
			final Defenseable defenseable = (Defenseable) device;	
			boolean isDefenseSetupState = TextUtils.equals(epData, defenseable.getDefenseSetupProtocol());	
			if(isDefenseSetupState){
				actionText = resources.getString(R.string.device_setup);
			}else{
				actionText = resources.getString(R.string.device_unsetup);
			}
		} else if (isControl) {
		
			// When both control and adjustable are true, the seek bar's maximum comes from the
			// device's limit and its position from the percent parsed out of epData.
			if(isAjustable){
				final IAdjustable adjustable =  (IAdjustable)device;	
				mTaskType |= 2;	
				showSeekBar = true;			
				int maxLimit = adjustable.getMaxLimit();
				int currentPercnet = adjustable.getCurrentPercent(epData);
				actionText = String.valueOf(currentPercnet);
				mActionAjustActionDataBar.setMax(maxLimit);
				mActionAjustActionDataBar.setProgress(currentPercnet);
				mActionAjustActionDataBar.setVisibility(View.VISIBLE);
			}else{
				mTaskType = 0;
				showSeekBar = false;
				// Uses INVISIBLE rather than GONE, so the bar keeps its space in the layout.
				mActionAjustActionDataBar.setVisibility(View.INVISIBLE);
				final Controlable controlable =  (Controlable)device;	
				boolean isOpenState = TextUtils.equals(epData, controlable.getOpenProtocol());			
				if(isOpenState){
					actionText = resources.getString(R.string.device_open);
				}else{
					actionText = resources.getString(R.string.device_close);
				}
			}		
		} else if(isIR){
			final Configureable configureable = (Configureable)device;
			int irType = configureable.getConfigureType();
			// Configure types 0 and 1 show epData and mark the task as IR, so the label is later
			// mapped to a key name; any other type shows an empty label.
			if (irType == 0 || 1 == irType) {
				mTaskType = 4;
				actionText = epData;
			} else {
				actionText = "";
			}
			}else if(isAjustableControl){
				mTaskType = 3;
				actionText = resources.getString(R.string.led_color_set);
				// The first character of epData selects how it is drawn, and each length check
				// makes sure the string is long enough before it is parsed.
				if (!StringUtil.isNullOrEmpty(epData)) {
					PickColorFragment.disData(epData);
					if(epData.startsWith("1")&&epData.length()>=13){//颜色灯
							mActionTextView.setBackgroundColor(PickColorFragment.getColor());
							actionText = "         ";						
					}else if(epData.startsWith("2")&&epData.length()>=4){//自适应灯
						actionText = PickColorFragment.getLight();
					}else if(epData.startsWith("9")&&epData.length()>=2){//自动灯
						actionText = " ";
						mActionTextView.setBackgroundResource(PickColorFragment.getAuto()?R.drawable.device_light_led_auto:R.drawable.device_light_led_comman);;
					}else if(epData.startsWith("D")){//冷暖灯
						actionText = PickColorFragment.getWarm(epData);
					}
				}
			}else if(isAjustableLightControl){//亮度灯控制
				mTaskType = 10;
				actionText = resources.getString(R.string.led_color_and_light);
				if (!StringUtil.isNullOrEmpty(epData)) {
					SelectLightFragment.disData(epData);
					if(epData.startsWith("1")&&epData.length()>=4){//颜色灯					
						int mLightColor = SelectLightFragment.getColor();
						// Uses the same six percent bands as the light listener; for example, 60
						// falls in (50, 70] and gets neutralyellow.
						if (mLightColor>=0&&mLightColor<=15) {
							mActionTextView.setBackgroundResource(R.color.coldwhite1);;
						} else if (mLightColor>15&&mLightColor<=30) {
							mActionTextView.setBackgroundResource(R.color.coldwhite2);
						} else if (mLightColor>30&&mLightColor<=50) {
							mActionTextView.setBackgroundResource(R.color.neutralwhite1);
						} else if (mLightColor>50&&mLightColor<=70) {
							mActionTextView.setBackgroundResource(R.color.neutralyellow);
						} else if (mLightColor>70&&mLightColor<=85) {
							mActionTextView.setBackgroundResource(R.color.warmyellow1);
						} else if (mLightColor>85&&mLightColor<=100) {
							mActionTextView.setBackgroundResource(R.color.warmyellow2);
						}
						actionText = "  "+String.valueOf(mLightColor)+"%  ";
					}else if(epData.startsWith("2")&&epData.length()>=4){//自适应灯
						actionText = SelectLightFragment.getLight();
					}
				}
			}else if(isAjustLightControl){//亮度灯控制
				mTaskType = 11;
				actionText = resources.getString(R.string.led_color_and_lights);
				if (!StringUtil.isNullOrEmpty(epData)) {
					SelectBrightFragment.disData(epData);
					if(epData.startsWith("2")&&epData.length()>=4){//自适应灯
						actionText = SelectBrightFragment.getLight();
					}
				}
			}
			// When no branch matched, actionText stays null and the label is cleared. An
			// adjustable value such as 60 goes through UPDATE_ACTION_DATA and shows "60%".
			updateViewStateWithTask(showSeekBar?UPDATE_ACTION_DATA:UPDATE_ACTION_TEXT, actionText);
	}

	/**
	 * if epData is null ,we must make a default epData
	 * 
	 * @param device
	 * @param taskdata
	 */
	private void makeDefaultEpData(final TalletroDevice device,
			final TaskInfo taskdata, final boolean isAjustable,
			final boolean isIR, final boolean isDefense, final boolean isControl,
			final boolean isAjustableControl,final boolean isAjustableLightControl,
			final boolean isAjustLightControl) {
		String epData = null;
		// Defense and control devices default to their on/setup protocol when isContentON is set,
		// and to their off/unsetup protocol otherwise.
		if (isDefense) {
			final Defenseable defenseable = (Defenseable) device;
			if (isContentON) {
				epData = defenseable.getDefenseSetupProtocol();
			} else {
				epData = defenseable.getDefenseUnSetupProtocol();
			}
		} else if (isControl) {
			final Controlable controlable = (Controlable) device;
			if (isContentON) {
				epData = controlable.getOpenProtocol();
			} else {
				epData = controlable.getCloseProtocol();
			}
		}
		// Replaces any earlier choice only for a device that is both configurable and adjustable,
		// using a fixed string for each configure type.
		if (isIR&&isAjustable) {
			final Configureable configureable = (Configureable)device;
			int irType = configureable.getConfigureType();
			if (irType == 0) {
				epData = "2511";
			} else if (1 == irType) {
				epData = "200000511";
			}else{
				epData = "";
			}
		}
		taskdata.setEpData(epData);
		// Stores the same default in the backup so that filling it in does not count as an edit.
		mBackUpTask.setEpData(epData);
	}

	private void initActionAvailable(final TaskInfo taskdata) {
		String available = taskdata.getAvailable();
		updateViewStateWithTask(UPDATE_ACTION_AVAILABLE, available);
	}

	private void initActionDelay(final TaskInfo taskdata) {
		String delay = taskdata.getDelay();
		updateViewStateWithTask(UPDATE_ACTION_DELAY, delay);
	}

	/**
	 * update task model and ui state with type and newValue
	 * 
	 * @param type
	 * @param newValue
	 */
	protected boolean updateTaskValue(int type, Object newValue) {
		// Unknown types, such as the sensor and timer constants, return false and skip the view
		// update, but the change state is still recomputed and posted.
		boolean caseSuccess = true;
		final TaskInfo task = getDetailsTask();
		switch (type) {
		case UPDATE_ACTION_TEXT:
			task.setEpData((String) newValue);
			break;
		case UPDATE_ACTION_AVAILABLE:
			task.setAvailable((String) newValue);
			break;
		case UPDATE_ACTION_DATA:
			task.setEpData((String) newValue);
			break;
		case UPDATE_ACTION_DELAY:
			task.setDelay((String) newValue);
			break;
		case UPDATE_ACTION_FORWARD:
			task.setForward((String) newValue);
			break;
		case UPDATE_ACTION_COLOR:
			task.setEpData((String) newValue);
			break;
		default:
			caseSuccess = false;
			break;
		}
		if (caseSuccess) {
			updateViewStateWithTask(type, newValue);
		}
		syncTaskValueChange();
		return caseSuccess;
	}

	protected void updateViewStateWithTask(int type, Object newValue) {
		switch (type) {
		case UPDATE_ACTION_TEXT:
			// The IR bit is set when mTaskType is 4; in that case the stored code is turned into a
			// key name through IRKeyHelper for this gateway, device and configure type.
			boolean isIR = (mTaskType & 4) != 0;
			if (isIR) {
				final Configureable configureable = (Configureable) mSetTaskDevice;
				String oldKey = IRKeyHelper.getKeyByCode(getContext(),
						mSetTaskDevice.getDeviceGwID(),
						mSetTaskDevice.getDeviceID(),
						String.valueOf(newValue),
						configureable.getConfigureType());
				mActionTextView.setText(oldKey);
			} else {
				mActionTextView.setText((CharSequence) newValue);
			}
			break;
		case UPDATE_ACTION_AVAILABLE:
			// Any value other than "1", including null, leaves the switch unchecked.
			mActionAvailableSwitch.setChecked("1".equals(newValue));
			break;
		case UPDATE_ACTION_DATA:
			mActionTextView.setText(String.format("%s%%", newValue));
			break;
		case UPDATE_ACTION_DELAY:
			int position;
			// String.valueOf(null) gives "null", not an empty string, so a null delay goes through
			// indexOf, gets -1 and ends at position 0.
			if(StringUtil.isNullOrEmpty(String.valueOf(newValue))){
				position = 0;
			}else{
				List<String> delayList = Arrays.asList(DELAY_ARRAYS_VALUES);
				position = delayList.indexOf(newValue);
				// A value that is not in the list is clamped to position 0; for example, "45"
				// shows "0s", while "600" maps to position 5 and shows "10m".
				position = Math.max(0, position);
			}
			String delayShow = DELAY_ARRAYS_SHOW[position] ;
			mActionDelayChooseView.setSelection(position);
			mActionDelayChooseView.setSelectedValueShow(delayShow);
			break;
		}
	}


}

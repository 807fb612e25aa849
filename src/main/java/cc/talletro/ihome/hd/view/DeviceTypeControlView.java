/*
 * Shows one device bound to either a shake entry or an NFC tag sector, and lets the user choose
 * the command payload (ep data) that entry will carry. attchObject copies gateway, device ID,
 * endpoint and payload out of the attached object, looks the device up in the cache, sorts it into
 * one control kind, then builds the switch, button or delete icon for that kind. Switch toggles
 * and picker-dialog choices are written back into the attached ShakeEntity or MifareSectorInfo,
 * and some of them also post a ShakeEvent or NFCEvent on the default EventBus. The edit-mode flag
 * must be set before attaching, because it is read only while the UI is being built.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.event.NFCEvent;
import cc.talletro.ihome.hd.event.ShakeEvent;
import cc.talletro.ihome.hd.fragment.system.AdjustValueFragment;
import cc.talletro.ihome.hd.fragment.system.PickColorFragment;
import cc.talletro.ihome.hd.fragment.system.PickIRDeviceKeyFragment;
import cc.talletro.ihome.hd.fragment.system.SelectBrightFragment;
import cc.talletro.ihome.hd.fragment.system.SelectLightFragment;
import cc.talletro.ihome.hd.interfaces.AttchObject;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.IRKeyHelper;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.Switch;

import de.greenrobot.event.EventBus;

public class DeviceTypeControlView extends LinearLayout implements AttchObject {

	/**
	 * The offline prefix in setDeviceName is wrapped in this HTML font tag and then passed through
	 * Html.fromHtml, so the label shows in this colour.
	 */
	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";
	protected static final String CONSTANT_COLOR_END = "</font>";
	/**
	 * These brackets enclose the coloured offline label, giving "[offline]name".
	 */
	protected static final String UNIT_MORE = "[";
	protected static final String UNIT_LESS = "]";

	private Switch mControlSwitch;
	private Button mControlButton;
	private ImageView mIconView;
	private TextView mNameView;
	private ImageView mDelView;
	private TalletroDevice mDevice;
	private final DeviceCache mDeviceCache;
	private final Resources mResources;

	private final AccountManager mAccountManager = AccountManager
			.getAccountManger();

	private Context mContext;

	/**
	 * Chains to the three-argument constructor, which inflates the item layout, so every
	 * constructor leads to the same view tree.
	 */
	public DeviceTypeControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	/**
	 * defStyle is accepted but not passed on; super gets only context and attrs. The item layout
	 * is inflated with this view as its root, so its widgets become direct children of this
	 * LinearLayout.
	 */
	public DeviceTypeControlView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		mContext = context;
		mDeviceCache = DeviceCache.getInstance(getContext());
		mResources = context.getResources();
		LayoutInflater.from(context).inflate(
				R.layout.item_device_type_control, this);
	}

	public DeviceTypeControlView(Context context) {
		this(context, null);
		mContext = context;
	}

	/**
	 * Runs after this view is inflated from XML. By then the constructor has already added the
	 * item layout's children, so these lookups find the widgets that the rest of the class uses.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mControlSwitch = (Switch) findViewById(R.id.control_switch);
		mControlButton = (Button) findViewById(R.id.control_button);
		mIconView = (ImageView) findViewById(R.id.device_icon);
		mNameView = (TextView) findViewById(R.id.device_name);
		mDelView = (ImageView) findViewById(R.id.del_img);
	}

	/**
	 * Each of these device-kind flags is recomputed by syncDeviceType on every attach.
	 */
	private boolean isDevDenfense;
	private boolean isDevControl;
	private boolean isDevAdjust;
	private boolean isDevConfigure;
	private boolean isDevColor;
	private boolean isDevLightColor;
	private boolean isDevLight;

	private Object mObject;

	private String mGwID;
	private String mDevID;
	private String mEp;
	/**
	 * Working copy of the payload, read from the attached object at attach time. The switch and
	 * dialog listeners write to the entity itself, not to this field.
	 */
	private String mDevEpData;
	/**
	 * isShake and isNFC are set as a pair by attchObject, so at most one of them is true.
	 */
	private boolean isShake;
	private ShakeEntity mShakeEntity;

	private boolean isNFC;
	private MifareSectorInfo mMifareSectorInfo;

	/**
	 * The three calls at the end must keep their order: createDevice fills mDevice, syncDeviceType
	 * reads it to set the kind flags, and initDevControlUI reads both. An object of any other type
	 * leaves the earlier identifiers in place, but the view is still rebuilt from them.
	 */
	@Override
	public void attchObject(Object object) {
		this.mObject = object;
		if (object instanceof ShakeEntity) {
			isShake = true;
			isNFC = false;
			ShakeEntity shakeEntity = (ShakeEntity) object;
			mShakeEntity = shakeEntity;
			mGwID = shakeEntity.gwID;
			mDevID = shakeEntity.operateID;
			mDevEpData = shakeEntity.epData;
			mEp = shakeEntity.ep;
		} else if (object instanceof MifareSectorInfo) {
			isShake = false;
			isNFC = true;
			mMifareSectorInfo = (MifareSectorInfo) object;
			// An NFC sector stores no gateway, so the gateway of the current account is used.
			mGwID = mAccountManager.mCurrentInfo.getGwID();
			mDevID = mMifareSectorInfo.getID();
			mDevEpData = mMifareSectorInfo.getBeginData();
			mEp = mMifareSectorInfo.getEp();
		}
		createDevice();
		syncDeviceType();
		initDevControlUI(mDevice);
	}

	private void createDevice() {
		mDevice = mDeviceCache.getDeviceByID(getContext(), mGwID, mDevID);
	}

	/**
	 * Types "90", "91" and "92" mark colour, light-colour and brightness devices. They are kept
	 * out of the control and adjust kinds even when DeviceUtil reports them as controllable or
	 * adjustable. For example, a type-"91" device that DeviceUtil calls controllable ends with
	 * isDevControl false and isDevLightColor true.
	 */
	private void syncDeviceType() {
		TalletroDevice device = this.mDevice;
		isDevColor = StringUtil.equals(device.getDeviceInfo().getType(), "90");
		isDevLightColor = StringUtil.equals(device.getDeviceInfo().getType(),
				"91");
		isDevLight = StringUtil.equals(device.getDeviceInfo().getType(), "92");
		isDevDenfense = DeviceUtil.isDeviceDefenseable(device);
		isDevControl = DeviceUtil.isDeviceControlable(device) ? !isDevColor
				&& !isDevLightColor && !isDevLight : false;
		isDevAdjust = DeviceUtil.isDeviceAdjustable(device) ? !isDevColor
				&& !isDevLightColor && !isDevLight : false;
		isDevConfigure = DeviceUtil.isDeviceConfigable(device);
	}

	protected void refreshDeviceState(TalletroDevice device) {
		setDeviceIcon(device.getDefaultStateSmallIcon());
		setDeviceName(device.getDeviceName());
	}

	/**
	 * Offline icons are converted to grayscale and drawn at alpha 150 of 255, so they look dimmed.
	 */
	protected void setDeviceIcon(Drawable icon) {
		if (!mDevice.isDeviceOnLine()) {
			icon = DisplayUtil.toGrayscaleDrawable(getContext(), icon);
			icon.setAlpha(150);
		}
		mIconView.setImageDrawable(icon);
	}

	/**
	 * Offline example: the builder holds "[<font color=#f31961>" + offline text + "</font>]Lamp",
	 * and Html.fromHtml renders it as a coloured "[offline]Lamp". Online names skip both the
	 * prefix and the HTML parsing. Compound devices add " - " and the index string of the
	 * endpoint.
	 */
	protected void setDeviceName(CharSequence name) {
		Resources resources = getResources();
		final StringBuilder sb = new StringBuilder();
		if (!mDevice.isDeviceOnLine()) {
			sb.append(UNIT_MORE);
			sb.append(CONSTANT_COLOR_START);
			sb.append(resources.getString(R.string.device_offline));
			sb.append(CONSTANT_COLOR_END);
			sb.append(UNIT_LESS);
		}
		sb.append(name);

		boolean compoundable = DeviceUtil.isDeviceCompound(mDevice);
		if (compoundable) {
			sb.append(" - ").append(DeviceUtil.ep2IndexString(mEp));
		}

		mNameView.setText(mDevice.isDeviceOnLine() ? sb.toString() : Html
				.fromHtml(sb.toString()));
	}

	/**
	 * The flags are copied into final locals so the anonymous listeners below can capture them.
	 */
	private void initDevControlUI(TalletroDevice finalDevice) {
		final boolean _isDevDenfense = this.isDevDenfense;
		final boolean _isDevControl = this.isDevControl;
		final boolean _isDevAdjust = this.isDevAdjust;
		final boolean _isDevConfigure = this.isDevConfigure;
		final boolean _isDevColor = this.isDevColor;
		final boolean _isDevLightColor = this.isDevLightColor;
		final boolean _isDevLight = this.isDevLight;
		final TalletroDevice device = finalDevice;
		refreshDeviceState(device);

		// In edit mode only the delete icon is shown. Clicking it posts code "3" along with the
		// attached entity or sector.
		if (this.getEditMode()) {
			mDelView.setVisibility(View.VISIBLE);
			mControlSwitch.setVisibility(View.INVISIBLE);
			mControlButton.setVisibility(View.INVISIBLE);
			mDelView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isShake) {
						EventBus.getDefault().post(
								new ShakeEvent("3", null, mShakeEntity, false));
					}
					if (isNFC) {
						EventBus.getDefault().post(
								new NFCEvent(StringUtil.toInteger("3"), true,
										null, mMifareSectorInfo));
					}
				}
			});
		} else {
			// An empty payload is replaced by the default for the device kind. It is then read
			// back from the entity, because makeDefaultEpData writes only to the entity, not to
			// this field.
			if (StringUtil.isNullOrEmpty(mDevEpData)) {
				makeDefaultEpData(device, _isDevDenfense, _isDevControl,
						_isDevAdjust, _isDevConfigure, _isDevColor,
						_isDevLightColor, _isDevLight);
				if (isShake) {
					mDevEpData = mShakeEntity.epData;
				}
				if (isNFC) {
					mDevEpData = mMifareSectorInfo.getBeginData();
				}
			}

			// The branches are tried in this order. A device that is both defenseable and of type
			// "90" therefore gets the defense switch, because only the control and adjust flags
			// exclude types 90–92.
			if (_isDevDenfense) {
				mControlButton.setBackgroundColor(0);
				mControlSwitch.setVisibility(View.VISIBLE);
				mControlButton.setVisibility(View.INVISIBLE);
				mDelView.setVisibility(View.INVISIBLE);
				mControlSwitch.setTextOn(mResources
						.getString(R.string.device_setup));
				mControlSwitch.setTextOff(mResources
						.getString(R.string.device_unsetup));
				mControlButton.setText(null);
				final Defenseable defenseable = (Defenseable) device;
				boolean isSetup = TextUtils.equals(mDevEpData,
						defenseable.getDefenseSetupProtocol());
				// The listener is removed before setChecked so that setting the initial state does
				// not write a protocol back into the entity. The new listener is attached only
				// afterwards.
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlSwitch.setChecked(isSetup);
				mControlSwitch
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isShake) {
									mShakeEntity.epData = isChecked ? defenseable
										.getDefenseSetupProtocol()
										: defenseable
												.getDefenseUnSetupProtocol();
								}
								if(isNFC) {
									mMifareSectorInfo.setBeginData(isChecked ? defenseable
											.getDefenseSetupProtocol()
											: defenseable
													.getDefenseUnSetupProtocol());
								}
							}
						});

			} else if (_isDevControl) {
				mControlButton.setBackgroundColor(0);
				mControlSwitch.setTextOn(mResources
						.getString(R.string.switch_on));
				mControlSwitch.setTextOff(mResources
						.getString(R.string.switch_off));
				if (_isDevAdjust) {
					mControlSwitch.setVisibility(View.INVISIBLE);
					mControlButton.setVisibility(View.VISIBLE);
					mDelView.setVisibility(View.INVISIBLE);
					mControlButton.setBackgroundColor(0);
					// A controllable and adjustable device shows its payload as a percentage. If
					// toInteger yields 60, the button reads "60%".
					String percent = StringUtil.toInteger(mDevEpData) + "%";
					mControlButton.setText(percent);
					mControlButton.setTextSize(13);
					mControlButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							final FragmentManager fm = ((FragmentActivity) mContext)
									.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// The dialog receives the attached shake entry or sector itself, not
							// the device.
							AdjustValueFragment.showAdjustValueDialog(fm, ft,
									mObject);
						}
					});
				} else {
					mControlSwitch.setVisibility(View.VISIBLE);
					mControlButton.setVisibility(View.INVISIBLE);
					mDelView.setVisibility(View.INVISIBLE);
					mControlButton.setBackgroundColor(0);
					final Controlable controlable = (Controlable) device;
					boolean isOn = TextUtils.equals(mDevEpData,
							controlable.getOpenProtocol());
					mControlSwitch.setOnCheckedChangeListener(null);
					mControlSwitch.setChecked(isOn);
					mControlSwitch
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									if(isShake) {
										mShakeEntity.epData = isChecked ? controlable
										.getOpenProtocol()
										: controlable
												.getCloseProtocol();
									}
									if(isNFC) {
										mMifareSectorInfo.setBeginData(isChecked ? controlable
												.getOpenProtocol()
												: controlable
														.getCloseProtocol());
									}
								}
							});

				}

			} else if (_isDevConfigure) {
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(getResources().getColor(
						R.color.shake_color));
				mDelView.setVisibility(View.INVISIBLE);
				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				final Configureable configureable = (Configureable) device;
				// The stored IR code is resolved to a key name for the button label. The dialog
				// reports a new code through mChoosedListener.
				String keyName = IRKeyHelper.getKeyByCode(getContext(), mGwID,
						mDevID, mDevEpData, configureable.getConfigureType());
				mControlButton.setText(keyName);
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						PickIRDeviceKeyFragment.showPickKeyDialog(fm, ft,
								device, mChoosedListener);
					}
				});

			} else if (_isDevColor) {
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(0);
				mDelView.setVisibility(View.INVISIBLE);
				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				if (StringUtil.isNullOrEmpty(mDevEpData)) {
					mControlButton
							.setText(getResources().getString(R.string.led_color_set));
				} else {
					// disData parses the payload into static state on PickColorFragment, so it
					// must run before the getters below. The first character selects the display:
					// "1" sets a colour background, "2" a brightness label, "9" the auto or manual
					// drawable, and "D" a warm label. Any other prefix leaves the button as it is.
					PickColorFragment.disData(mDevEpData);
					if (mDevEpData.startsWith("1")) {
						mControlButton.setBackgroundColor(PickColorFragment.getColor());
					} else if (mDevEpData.startsWith("2")) {
						mControlButton.setText(PickColorFragment.getLight());
					} else if (mDevEpData.startsWith("9")) {
						mControlButton.setText(" ");
						mControlButton.setWidth(10);
						boolean isauto = PickColorFragment.getAuto();
						mControlButton.setBackgroundResource(isauto ? R.drawable.device_light_led_auto
								: R.drawable.device_light_led_comman);
					} else if (mDevEpData.startsWith("D")) {
						String actionText = PickColorFragment
								.getWarm(mDevEpData);
						mControlButton.setText(actionText);
					}
				}
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						PickColorFragment.showPickKeyDialog(fm, ft, device,
								mColorChoosedListener, mDevEpData);
					}
				});

			} else if (_isDevLightColor) {
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(0);
				mDelView.setVisibility(View.INVISIBLE);
				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				if (StringUtil.isNullOrEmpty(mDevEpData)) {
					mControlButton
							.setText(getResources().getString(R.string.led_color_and_light));
				} else {
					// Same parse-then-read pattern as the colour branch, using
					// SelectLightFragment's static state.
					SelectLightFragment.disData(mDevEpData);
					// Read after disData, so the color is this payload's.
					int mLightColor = SelectLightFragment.getColor();
					if (mDevEpData.startsWith("1")) {
						mControlButton.setText(" ");
						mControlButton.setWidth(10);
						// Pick a swatch from cold white to warm yellow by percentage
						if (mLightColor >= 0 && mLightColor <= 15) {
							mControlButton
									.setBackgroundResource(R.color.coldwhite1);
						} else if (mLightColor > 15 && mLightColor <= 30) {
							mControlButton
									.setBackgroundResource(R.color.coldwhite2);
						} else if (mLightColor > 30 && mLightColor <= 50) {
							mControlButton
									.setBackgroundResource(R.color.neutralwhite1);
						} else if (mLightColor > 50 && mLightColor <= 70) {
							mControlButton
									.setBackgroundResource(R.color.neutralyellow);
						} else if (mLightColor > 70 && mLightColor <= 85) {
							mControlButton
									.setBackgroundResource(R.color.warmyellow1);
						} else if (mLightColor > 85 && mLightColor <= 100) {
							mControlButton
									.setBackgroundResource(R.color.warmyellow2);
						}
						mControlButton.setText("  " + mLightColor + "%  ");
					} else if (mDevEpData.startsWith("2")) {
						mControlButton.setText(SelectLightFragment.getLight());
					}
				}
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						SelectLightFragment.ShowSelectLightDialog(fm, ft,
								device, mColorLightChoosedListener, mDevEpData);
					}
				});

			} else if (_isDevLight) {
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(0);
				mDelView.setVisibility(View.INVISIBLE);
				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				if (StringUtil.isNullOrEmpty(mDevEpData)) {
					mControlButton.setText(getResources().getString(R.string.led_color_and_lights));
				} else {
					// Only a payload starting with "2" changes the label here. Other prefixes are
					// parsed but not displayed.
					SelectBrightFragment.disData(mDevEpData);
					if (mDevEpData.startsWith("2")) {
						mControlButton.setText(SelectBrightFragment.getLight());
					}
				}
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						SelectBrightFragment.ShowSelectLightDialog(fm, ft,
								device, mLightChoosedListener, mDevEpData);
					}
				});
			} else {
				// No kind matched: every control is hidden and both listeners are cleared, so
				// nothing left over from an earlier bind can fire.
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.INVISIBLE);
				mControlButton.setBackgroundColor(0);
				mDelView.setVisibility(View.INVISIBLE);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				mControlButton.setText(null);
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(null);
			}
		}
	}

	/**
	 * Stores the chosen IR code in whichever target is attached and posts code 2 on the matching
	 * event. This differs from the code 3 posted by the delete icon.
	 */
	private final PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener mChoosedListener = new PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener() {
		@Override
		public void onIRDeviceKeyChoosed(String code) {
			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(
						new ShakeEvent("2", null, null, false));
			}
			if (isNFC) {
				mMifareSectorInfo.setBeginData(code);
				EventBus.getDefault().post(
						new NFCEvent(StringUtil.toInteger("2"), false, null,
								null));
			}
		}
	};

	/**
	 * Case 1 treats data as a 0–255 level and shows it as a floored percentage. For example, 128 /
	 * 255 × 100 = 50.19, shown as "50%". Case 2 paints data as a colour behind blank padding text.
	 * Any other isColor value leaves the button unchanged. The code is stored, and code 2 posted,
	 * only for a shake entry.
	 */
	private final SelectLightFragment.OnColorLightChoosedListener mColorLightChoosedListener = new SelectLightFragment.OnColorLightChoosedListener() {
		@Override
		public void onIColorChoosed(String code, int isColor, int data) {
			switch (isColor) {
			case 1:
				mControlButton.setBackgroundColor(0);
				mControlButton.setText(((int) Math.floor(data / 255f * 100))
						+ "%");
				break;
			case 2:
				mControlButton.setBackgroundColor(data);
				mControlButton.setText("         ");
				break;
			}
			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(
						new ShakeEvent("2", null, null, false));
			}
		}
	};

	/**
	 * Only isColor 1 updates the button, using the same 0–255 to percentage scaling: 255 gives
	 * "100%", 0 gives "0%".
	 */
	private final SelectBrightFragment.OnLightChoosedListener mLightChoosedListener = new SelectBrightFragment.OnLightChoosedListener() {
		@Override
		public void onIColorChoosed(String code, int isColor, int data) {
			switch (isColor) {
			case 1:
				mControlButton.setBackgroundColor(0);
				mControlButton.setText(((int) Math.floor(data / 255f * 100))
						+ "%");
				break;
			}
			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(
						new ShakeEvent("2", null, null, false));
			}
		}
	};

	/**
	 * Case 0 uses mData as a colour. Case 1 shows mData as a percentage without scaling, unlike
	 * the two light listeners. Case 2 shows the auto drawable when mData is 1 and the manual
	 * drawable otherwise.
	 */
	private final PickColorFragment.OnColorChoosedListener mColorChoosedListener = new PickColorFragment.OnColorChoosedListener() {
		@Override
		public void onIColorChoosed(String code, int isColor, int mData) {
			switch (isColor) {
			case 0:
				mControlButton.setBackgroundColor(mData);
				mControlButton.setText("         ");
				break;
			case 1:
				mControlButton.setBackgroundColor(0);
				mControlButton.setText(mData + "%");
				break;
			case 2:
				mControlButton.setText(" ");
				mControlButton.setWidth(10);
				mControlButton.setBackgroundResource(mData == 1 ? R.drawable.device_light_led_auto
						: R.drawable.device_light_led_comman);
				break;
			default:
				break;
			}
			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(
						new ShakeEvent("2", null, null, false));
			}
		}
	};

	/**
	 * The branch order matches initDevControlUI. Defense defaults to the setup protocol and
	 * control to the open protocol. The configure and colour kinds default to an empty string. A
	 * device of no kind gets null. The result is written into the attached entity or sector, and
	 * the caller reads it back from there.
	 */
	private void makeDefaultEpData(TalletroDevice device, boolean isDenfense,
			boolean isControl, boolean isAdjust, boolean isConfigure,
			boolean isColor, boolean isColorLight, boolean isLight) {
		String data = null;
		if (isDenfense) {
			final Defenseable defenseable = (Defenseable) device;
			data = defenseable.getDefenseSetupProtocol();
		} else if (isControl) {
			final Controlable controlable = (Controlable) device;
			data = controlable.getOpenProtocol();
		} else if (isConfigure) {
			data = "";
		} else if (isColor) {
			data = "";
		} else if (isColorLight) {
			data = "";
		} else if (isLight) {
			data = "";
		}
		if (isShake) {
			mShakeEntity.epData = data;
		}
		if (isNFC) {
			mMifareSectorInfo.setBeginData(data);
		}
	}

	private boolean isEditMode;

	/**
	 * Takes effect only at the next attchObject, because initDevControlUI reads this flag only
	 * when it builds the UI.
	 */
	public void setEditMode(boolean mode) {
		this.isEditMode = mode;
	}

	public boolean getEditMode() {
		return this.isEditMode;
	}

}

/*
 * Shows a titled panel with an ExpandableListView of messages, plus the delCompleted row and the
 * mDelAllImageView icon, which are shown or hidden together. The constructor inflates the layout
 * into this view and reads the styled attributes. onFinishInflate then finds the child views,
 * installs forwarding listeners on the list and pushes the stored title, colour and backgrounds
 * through the public setters. The setters and adapter methods use child references that exist only
 * after onFinishInflate has run.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

public class MessageDisplayExpandView extends LinearLayout {

	/**
	 * 标题
	 */
	private CharSequence mTitle;
	/**
	 * 标题条文字颜色
	 */
	private int mTitleColor;
	/**
	 * 标题条背景
	 */
	private Drawable mTitleBackgroundDrawable;
	/**
	 * Read once in the constructor and applied in onFinishInflate to this whole view, not to the
	 * mMessageContent child.
	 */
	private final Drawable mBackgroundDrawable;
	private TextView mTitleView;
	private ImageView mDelAllImageView;
	private View mMessageContent;
	private ExpandableListView mExpandableMsgView;

	/**
	 * Callers' listeners, each possibly null; the wrappers on the list read them at click time, so
	 * they may be set before or after inflation.
	 */
	private OnItemClickListener mItemClickListener;
	private OnItemLongClickListener mItemLongClickListener;
	private OnChildClickListener mChildClickListener;
	private OnGroupClickListener mGroupClickListener;

	private LinearLayout mDelCompletedLinearLayout;

	public MessageDisplayExpandView(Context context) {
		this(context, null);
	}

	public MessageDisplayExpandView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is used only as the default style attribute when reading attributes; the superclass
	 * gets just context and attrs.
	 */
	public MessageDisplayExpandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_expand_message_display, this);

		// Attributes are read by raw index into the MessageDisplayView styleable: 0 is title
		// colour, 1 background, 2 title and 3 title background. Reordering that styleable's
		// declaration would change what each read returns.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageDisplayView, defStyle, 0);

		mTitle = a.getText(2);
		mTitleColor = a.getColor(0, 0);
		mTitleBackgroundDrawable = a.getDrawable(3);
		mBackgroundDrawable = a.getDrawable(1);

		// The background drawable is applied once the content is inflated
		if (mBackgroundDrawable != null) {
			setBackgroundDrawable(null);
		}

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTitleView = (TextView) findViewById(R.id.textView_title);
		mDelAllImageView = (ImageView) findViewById(R.id.hidden_x_all);
		mMessageContent = findViewById(R.id.action_pop_menu_content);
		mExpandableMsgView = (ExpandableListView) findViewById(R.id.action_pop_menu_list);
		// Passing null removes the list's built-in expand/collapse arrow from group rows.
		mExpandableMsgView.setGroupIndicator(null);
		mExpandableMsgView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(parent, view, position, id);
				}
			};
		});

		mExpandableMsgView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemLongClickListener != null) {
					return mItemLongClickListener.onItemLongClick(parent, view, position, id);
				} else {
					return false;
				}
			}
		});

		mExpandableMsgView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (mGroupClickListener != null) {
					return mGroupClickListener.onGroupClick(parent, v, groupPosition, id);
				} else {
					// Returning false when no listener is set lets ExpandableListView carry out
					// its default expand or collapse of the group.
					return false;
				}
			}
		});

		mExpandableMsgView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (mChildClickListener != null) {
					return mChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
				} else {
					return false;
				}
			}
		});

		mDelCompletedLinearLayout = (LinearLayout) findViewById(R.id.delCompleted);

		if (mTitle != null) {
			setTitle(mTitle);
		}

		// A colour of 0 is taken as unset, so an attribute colour of fully transparent black is
		// never applied and the layout's own text colour stays.
		if (mTitleColor != 0) {
			setTitleColor(mTitleColor);
		}

		if (mTitleBackgroundDrawable != null) {
			setTitleBackground(mTitleBackgroundDrawable);
		}

		// set BackgroundDrawble
		if (mBackgroundDrawable != null) {
			setMessageContentBackground(mBackgroundDrawable);
		}
	}

	public void setTitle(int resId) {
		setTitle(getResources().getText(resId));
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		mTitleView.setText(title);
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
		mTitleView.setTextColor(color);
	}

	public void setTitleBackground(int resid) {
		setTitleBackground(getResources().getDrawable(resid));
	}

	public void setTitleBackground(Drawable d) {
		mTitleBackgroundDrawable = d;
		mTitleView.setBackgroundDrawable(d);
	}

	/**
	 * Applies the drawable to this LinearLayout itself, behind the title bar and the list, not to
	 * the mMessageContent child.
	 */
	public void setMessageContentBackground(Drawable d) {
		setBackgroundDrawable(d);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mItemLongClickListener = listener;
	}

	/**
	 * Only stores the listener; the wrapper set in onFinishInflate reads this field on every group
	 * click, so replacing or clearing it takes effect at once.
	 */
	public void setmGroupClickListener(OnGroupClickListener mGroupClickListener) {
		this.mGroupClickListener = mGroupClickListener;
	}

	public void setmChildClickListener(OnChildClickListener mChildClickListener) {
		this.mChildClickListener = mChildClickListener;
	}
	public void setAdapter(ExpandableListAdapter adapter) {
		mExpandableMsgView.setAdapter(adapter);
	}

	public ExpandableListAdapter getAdapter() {
		// Returns the expandable adapter that was set, not the list's internal connector.
		return mExpandableMsgView.getExpandableListAdapter();
	}

	/**
	 * true makes the delCompleted row and the mDelAllImageView icon VISIBLE as a pair; false sets
	 * both GONE, so they also give up their layout space.
	 */
	public void whetherButtonShow(boolean b) {
		if (b) {
			mDelCompletedLinearLayout.setVisibility(View.VISIBLE);
			mDelAllImageView.setVisibility(View.VISIBLE);
		} else {
			mDelCompletedLinearLayout.setVisibility(View.GONE);
			mDelAllImageView.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows a titled panel with messages in a plain ListView, plus the delCompleted row and the
 * mDelAllImageView icon, which are shown or hidden together. The constructor inflates the layout
 * into this view and stores the styled title, colour and backgrounds. onFinishInflate finds the
 * children and wraps the list's click and long-click events so they reach the caller's listeners.
 * It then pushes the stored values through the setters. The setters and adapter methods touch
 * child views found in onFinishInflate, so they work only after it has run.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

public class MessageDisplayView extends LinearLayout {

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
	 * Final because it is only read from attributes; it is handed to setMessageContentBackground
	 * once the children exist.
	 */
	private final Drawable mBackgroundDrawable;

	private TextView mTitleView;
	
	private ImageView mDelAllImageView;

	private ListView mMessageListView;

	/**
	 * Read at click time by the wrappers on the list, so they may be replaced or cleared after
	 * inflation.
	 */
	private OnItemClickListener mItemClickListener;
	private OnItemLongClickListener mItemLongClickListener;

	private LinearLayout mDelCompletedLinearLayout;

	public MessageDisplayView(Context context) {
		this(context, null);
	}

	public MessageDisplayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_message_display, this);

		// Raw indices into the styleable: 0 title colour, 1 background, 2 title, 3 title
		// background, the same indices MessageDisplayExpandView reads.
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
		mMessageListView = (ListView) findViewById(R.id.action_pop_menu_list);
		mMessageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(parent, view, position, id);
				}
			};
		});

		mMessageListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemLongClickListener != null) {
					return mItemLongClickListener.onItemLongClick(parent, view, position, id);
				} else {
					// Returning false reports the long press as not handled, leaving the list's
					// default behaviour in place.
					return false;
				}
			}
		});

		mDelCompletedLinearLayout = (LinearLayout) findViewById(R.id.delCompleted);

		if (mTitle != null) {
			setTitle(mTitle);
		}

		// Zero doubles as the fallback from getColor(0, 0), so a title colour of transparent black
		// is skipped and the layout's colour stays.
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

	public void setMessageContentBackground(Drawable d) {
		// Sets the background of this LinearLayout itself, behind the title and the list.
		setBackgroundDrawable(d);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mItemLongClickListener = listener;
	}

	/**
	 * Requires onFinishInflate to have run; before that mMessageListView is null.
	 */
	public void setAdapter(ListAdapter adapter) {
		mMessageListView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return mMessageListView.getAdapter();
	}
	
	/**
	 * true makes both the delCompleted row and the mDelAllImageView icon VISIBLE; false sets both
	 * GONE so they take no space.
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

/*
 * Lists saved gateway login accounts, colouring each by connection type and offering an optional
 * delete control. Row labels come from the gateway ID with two special cases, and getGwID also
 * serves as the filter text. The delete control removes the account from AccountManager and then
 * removes the row.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

//登录账号适配器
public class SigninRecordsAdapter extends WLBaseAdapter<GatewayInfo> implements Filterable {
	private final AccountManager mAccountManager;
	private final int mWanColor;
	private final int mLanColor;
	/**
	 * Set by showDeleteButton and read at bind time; setting it does not refresh the rows.
	 */
	private boolean mHasDeleButton;

	public SigninRecordsAdapter(Context context, List<GatewayInfo> data) {
		super(context, data);
		mAccountManager = AccountManager.getAccountManger();
		final Resources resources = mContext.getResources();
		mWanColor = resources.getColor(R.color.holo_orange_dark);
		mLanColor = resources.getColor(R.color.holo_green_dark);
	}

	public void showDeleteButton(boolean isDel) {
		mHasDeleButton = isDel;
	}

	public boolean getIsDeleteButtonShown() {
		return mHasDeleButton;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_signinrecords, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, GatewayInfo info) {
		final TextView name = (TextView) view.findViewById(R.id.textView_name);
		final TextView del = (TextView) view.findViewById(R.id.textView_del);
		// A gateway with no IP address counts as WAN and is drawn orange; one with an IP counts as
		// LAN and is drawn green.
		boolean isWanGW = StringUtil.isNullOrEmpty(info.getGwIP());
		name.setTextColor(isWanGW ? mWanColor : mLanColor);
		// 处理特殊情况
		String gwID = info.getGwID();
		String gwName;
		// A null gwID marks the add-account entry and "-1" marks the quit entry; any other ID is
		// shown as is.
		if(gwID==null){
			gwName=mResources.getString(R.string.hint_account_add_account);
		}else if(StringUtil.equals("-1", gwID)){
			gwName=mResources.getString(R.string.more_quit);
		}else{
			gwName=gwID;
		}
		name.setText(gwName);

		del.setBackgroundResource(android.R.drawable.ic_menu_delete);
		del.setOnClickListener(new DeleteClickListener(pos, info));
		del.setVisibility(mHasDeleButton ? View.VISIBLE : View.GONE);
	}
	@Override
	public String filterItemValue(GatewayInfo value, int pos) {
		return value.getGwID();
	}

	private class DeleteClickListener implements View.OnClickListener {
		/**
		 * Row position captured when the row was bound, used to remove that row from the data.
		 */
		final int pos;
		final GatewayInfo info;

		public DeleteClickListener(int pos, GatewayInfo info) {
			super();
			this.pos = pos;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// The stored account is removed first, then the row, and then the list redraws.
			mAccountManager.removeAccount(info.getGwID());// 移除数据库
			getData().remove(pos);// 移除界面显示
			notifyDataSetChanged();
		}
	}
}

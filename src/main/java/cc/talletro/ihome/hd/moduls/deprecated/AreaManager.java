/*
 * Room helpers, kept as deprecated. One returns the same placeholder drawable for any room. The
 * other asks the current gateway to remove a room through a set-room message.
 */
package cc.talletro.ihome.hd.moduls.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.RoomInfo;

/**
 * Rooms (areas) of a gateway.
 */
@Deprecated
public class AreaManager {

	/** The room icon; one placeholder serves every icon index. */
	public static Drawable getAreaIconDrawable(Context context, String iconIndex) {
		// The iconIndex is never read, so every room gets the same drawable.
		return context.getResources().getDrawable(R.drawable.area_icon_default);
	}

	/** Asks the gateway to delete the room (mode "3"). */
	public static void deleteRoomInfo(Context context, RoomInfo info) {
		SendMessage.sendSetRoomMsg(context, info.getGwID(), "3", info.getRoomID(), null, null);
	}
}

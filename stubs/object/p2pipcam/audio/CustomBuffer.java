package object.p2pipcam.audio;

import java.util.LinkedList;

/**
 * Stand-in for the VStarcam P2P camera library's (object.p2pipcam) audio buffer, not on any
 * registry: a queue of the PCM chunks a camera sent, first in first out.
 */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> mData = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		mData.addLast(data);
	}

	public synchronized CustomBufferData RemoveData() {
		return mData.pollFirst();
	}

	public synchronized void ClearAll() {
		mData.clear();
	}
}

package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for WebRTC's video engine renderer (org.webrtc.videoengine), part of the native SIP
 * video stack and not on any registry: it makes the surface a call's video is drawn on.
 */
public class ViERenderer {
	/**
	 * useOpenGLES2 is ignored here and a plain SurfaceView always comes back, while WebRTC gives
	 * its OpenGL ES 2 view when that is asked for and supported.
	 */
	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}
}

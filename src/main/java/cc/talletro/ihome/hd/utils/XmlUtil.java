/*
 * Fetches the update XML and reads it into a ServerAppInfo. The parser walks every event of the
 * document and acts only on start tags whose names match a field. Each match takes that element's
 * text as the field's value, and any other element, including the root, is skipped.
 */
package cc.talletro.ihome.hd.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlUtil {

	/**
	 * Reads the update XML at url. Each field is an element named like it, e.g.
	 * {@code <update><versionCode>12</versionCode><versionName>1.2</versionName>
	 * <versionTxts>a;b</versionTxts><versionImgs>http://...</versionImgs><imgVersion>3</imgVersion></update>}.
	 * A missing file throws FileNotFoundException.
	 */
	public static ServerAppInfo getServerAppInfo(String url) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(HttpUtil.getHttpURLRequest(url, 3000)));
		ServerAppInfo info = new ServerAppInfo();
		// nextText leaves the parser on the element's end tag, so next() continues after the
		// element.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("versionCode".equals(name)) {
				// A value that is not a number throws NumberFormatException, which reaches the
				// caller.
				info.versionCode = Integer.parseInt(parser.nextText().trim());
			} else if ("versionName".equals(name)) {
				info.versionName = parser.nextText().trim();
			} else if ("versionTxts".equals(name)) {
				info.versionTxts = parser.nextText().trim();
			} else if ("versionImgs".equals(name)) {
				info.versionImgs = parser.nextText().trim();
			} else if ("imgVersion".equals(name)) {
				info.imgVersion = Integer.parseInt(parser.nextText().trim());
			}
		}
		return info;
	}

	/** The app version on the update server. */
	public static class ServerAppInfo {
		/**
		 * Is 0 when the element is missing.
		 */
		private int versionCode;
		private String versionName;
		/** Lines of what is new, separated by ";". */
		private String versionTxts = "";
		private String versionImgs;
		/**
		 * Is -1 when the element is missing.
		 */
		private int imgVersion = -1;

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getVersionTxts() {
			return versionTxts;
		}

		public String getVersionImgs() {
			return versionImgs;
		}

		public int getImgVersion() {
			return imgVersion;
		}
	}
}

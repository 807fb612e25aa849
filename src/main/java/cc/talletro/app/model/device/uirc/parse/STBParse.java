/*
 * Groups the set-top-box lines into one STB per area, using the shared readFields.
 */
package cc.talletro.app.model.device.uirc.parse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the set-top-box table: one box a line, "area|name|code,code,...", the area being the
 * area code the boxes are sold in.
 */
public class STBParse {

	public static class Box {
		private final String mName;
		private final List<String> mCodes;

		Box(String name, List<String> codes) {
			mName = name;
			mCodes = codes;
		}

		public String getName() {
			return mName;
		}

		public List<String> getCodes() {
			return mCodes;
		}
	}

	/** The boxes of one area. */
	public static class STB {
		/**
		 * Filled only by parse, which reaches this private list directly.
		 */
		private final List<Box> mBoxs = new ArrayList<Box>();

		public List<Box> getBoxs() {
			return mBoxs;
		}
	}

	/** The boxes by area, in the table's order. */
	public static Map<String, STB> parse(InputStream in) throws IOException {
		Map<String, STB> areas = new LinkedHashMap<String, STB>();
		for (String[] fields : BrandParse.readFields(in)) {
			// Lines of one area need not be adjacent: "10|A|1", "20|B|2", "10|C|3" give area 10
			// the boxes A and C and area 20 the box B, with area 10 first.
			STB stb = areas.get(fields[0]);
			if (stb == null) {
				stb = new STB();
				areas.put(fields[0], stb);
			}
			// Every line needs all three fields, else ArrayIndexOutOfBoundsException.
			stb.mBoxs.add(new Box(fields[1], Arrays.asList(fields[2].split(","))));
		}
		return areas;
	}
}

/*
 * Turns the brand table's lines into brands; readFields does the line handling and is shared with
 * the other table readers in this package.
 */
package cc.talletro.app.model.device.uirc.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the air-conditioner brand table: one brand a line, "name|code,code,...", each code one
 * of the brand's IR code sets.
 */
public class BrandParse {

	public static class ACBrand {
		private final String mName;
		private final List<String> mCodes;

		ACBrand(String name, List<String> codes) {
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

	public static List<ACBrand> parse(InputStream in) throws IOException {
		List<ACBrand> brands = new ArrayList<ACBrand>();
		for (String[] fields : readFields(in)) {
			// Every line needs both fields, and a line without '|' throws
			// ArrayIndexOutOfBoundsException; "A|01,02" gives brand A with codes 01 and 02.
			brands.add(new ACBrand(fields[0], Arrays.asList(fields[1].split(","))));
		}
		return brands;
	}

	/** The lines of a table, each split at '|'; blank lines and lines starting with '#' are left out. */
	static List<String[]> readFields(InputStream in) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		// Decoded as UTF-8 whatever the platform default is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					// The bar is escaped because split takes a regular expression; trailing empty
					// fields are dropped, so "A|" yields one field.
					lines.add(line.split("\\|"));
				}
			}
		} finally {
			// Closing the reader also closes the stream that was passed in.
			reader.close();
		}
		return lines;
	}
}

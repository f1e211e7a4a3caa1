package com.valvifen.text;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// Writes word lists where the app looks for them: <storage>/ValviFen/content/<category>/<name>.xml.
public class TestLists {
	public static File contentDir() {
		return new File(Environment.getExternalStorageDirectory(), "ValviFen/content");
	}

	// Each pair is {side A, side B}; tallies start at 0.
	public static File writeList(String category, String name, String[][] pairs) throws IOException {
		File dir = new File(contentDir(), category);
		dir.mkdirs();
		File file = new File(dir, name + ".xml");
		StringBuilder xml = new StringBuilder("<list><alanguage>English</alanguage><blanguage>Spanish</blanguage>");
		for (String[] pair : pairs)
			xml.append("<item><itemA>").append(pair[0]).append("</itemA><itemB>").append(pair[1])
					.append("</itemB><tally>0</tally></item>");
		try (FileWriter out = new FileWriter(file)) {
			out.write(xml.append("</list>").toString());
		}
		return file;
	}

	// n pairs "wordK" / "palabraK", K from 1.
	public static String[][] pairs(int n) {
		String[][] pairs = new String[n][];
		for (int i = 0; i < n; i++)
			pairs[i] = new String[] { "word" + (i + 1), "palabra" + (i + 1) };
		return pairs;
	}
}

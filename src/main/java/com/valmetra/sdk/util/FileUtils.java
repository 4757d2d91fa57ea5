package com.valmetra.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/** Reads the whole stream as UTF-8 text and closes it; null when it can't be read. */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// Reads in 1 KB chunks until the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isFileExist(String filePath) {
		// Blank paths and directories both give false.
		return !StringUtils.isBlank(filePath) && new File(filePath).isFile();
	}
}

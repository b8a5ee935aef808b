package com.melnonex.android.game.xwords.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

	/**
	 * The asset's text read as UTF-8, or null when it can't be read.
	 */
	public static String readFile(AssetManager assets, String path) {
		try (InputStream in = assets.open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The whole asset is buffered before decoding, so a multibyte letter split across two
			// reads still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}

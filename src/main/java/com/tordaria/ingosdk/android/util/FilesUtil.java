package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The transaction's pictures and the cached card art, in the app's files
 */
public class FilesUtil {

	private static final Logger logger = new Logger(FilesUtil.class);

	public static final String FRONT_CHECK_FILE = "ingo_front_check.jpg";
	public static final String BACK_CHECK_FILE = "ingo_back_check.jpg";
	public static final String FRONT_ID_FILE = "ingo_front_id.jpg";
	public static final String BACK_ID_FILE = "ingo_back_id.jpg";
	public static final String VOID_FILE = "ingo_void_check.jpg";

	public static boolean writeFrontCheckBytes(Context context, byte[] bytes) {
		return writeBytes(context, FRONT_CHECK_FILE, bytes);
	}

	public static boolean writeBackCheckBytes(Context context, byte[] bytes) {
		return writeBytes(context, BACK_CHECK_FILE, bytes);
	}

	public static boolean writeFrontIdBytes(Context context, byte[] bytes) {
		return writeBytes(context, FRONT_ID_FILE, bytes);
	}

	public static boolean writeBackIdBytes(Context context, byte[] bytes) {
		return writeBytes(context, BACK_ID_FILE, bytes);
	}

	public static boolean writeVoidBytes(Context context, byte[] bytes) {
		return writeBytes(context, VOID_FILE, bytes);
	}

	public static boolean isCardArtCached(Context context, String hashId) {
		return new File(context.getFilesDir(), cardArtFile(hashId)).exists();
	}

	public static boolean saveCardArt(Context context, String hashId, byte[] bytes) {
		return writeBytes(context, cardArtFile(hashId), bytes);
	}

	/**
	 * the cached art, or null when it can't be read
	 */
	public static byte[] loadCardArt(Context context, String hashId) {
		try (InputStream in = new FileInputStream(new File(context.getFilesDir(), cardArtFile(hashId)))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			logger.error("Error reading card art", e);
			return null;
		}
	}

	private static String cardArtFile(String hashId) {
		return "ingo_card_art_" + hashId;
	}

	private static boolean writeBytes(Context context, String fileName, byte[] bytes) {
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			logger.error("Error writing " + fileName, e);
			return false;
		}
	}
}

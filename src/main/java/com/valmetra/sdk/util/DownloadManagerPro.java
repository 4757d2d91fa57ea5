package com.valmetra.sdk.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a download's progress and status from DownloadManager.
 */
public class DownloadManagerPro {
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/** {bytes downloaded, total bytes, status}; -1 where the download is unknown. */
	public int[] getBytesAndStatus(long downloadId) {
		// Stays {-1, -1, -1} when the id has no row or the query returns null.
		int[] bytesAndStatus = new int[] { -1, -1, -1 };
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Sizes are cast to int, so values above 2^31-1 bytes (about 2 GB) wrap.
				bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			cursor.close();
		}
		return bytesAndStatus;
	}

	public int getStatusById(long downloadId) {
		return getBytesAndStatus(downloadId)[2];
	}

	/** Pauses through the system's hidden pause call where it has one. */
	public void pauseDownload(long downloadId) {
		try {
			// This method is not public, so it is looked up by reflection; where it is absent, the
			// call does nothing.
			DownloadManager.class.getMethod("pauseDownload", long[].class).invoke(downloadManager,
					new long[] { downloadId });
		} catch (Exception e) {
		}
	}
}

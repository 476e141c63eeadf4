/*
 * Callback through which a download or install result arrives as an Android Bundle.
 */
package com.pelvevik.hl.plug;

import android.os.Bundle;

public interface DownloadResultCallback {
	public void onBundleResult(Bundle bundle);
}

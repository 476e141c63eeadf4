// Stands in for the apkplug plugin framework, which can't be had here: a small working framework
// that installs plugin APK files as bundles under <files>/bundle/apkplug/mybundle/<id>/ (the
// copied bundle.apk, its bundle.location and a bundle.state word, "uninstall" once removed), lists
// them again after a restart, starts and uninstalls them and tells its listeners. It is its own
// system bundle context and serves itself as the BundleControl service.
package org.apkplug.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.SynchronousBundleListener;

public class FrameworkInstance implements BundleContext, BundleControl {
	/** The install statuses handed to installCallback. */
	public static final int NO_NAME = 0, NEWER_INSTALLED = 1, BAD_VERSION = 2, SAME_VERSION = 3,
			UPDATED = 5, INSTALLED = 7, FAILED = -1;
	final Context context;
	private final File root;
	private final List bundles = new ArrayList();
	private final List listeners = new Vector();
	private final Map services = new HashMap();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int nextId = 1;

	public FrameworkInstance(Context context) {
		this.context = context;
		root = new File(context.getFilesDir(), "bundle/apkplug/mybundle");
		bundles.add(new ApkBundle(this, null, "System Bundle", Bundle.ACTIVE));
		services.put(BundleControl.class.getName(), this);
		String[] names = root.list();
		int[] ids = new int[names == null ? 0 : names.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = Integer.parseInt(names[i]);
		Arrays.sort(ids);
		for (int id : ids) {
			ApkBundle bundle = ApkBundle.load(this, new File(root, String.valueOf(id)));
			if (bundle != null)
				bundles.add(bundle);
			nextId = id + 1;
		}
	}

	public BundleContext getSystemBundleContext() {
		return this;
	}

	public synchronized Bundle[] getBundles() {
		return (Bundle[]) bundles.toArray(new Bundle[bundles.size()]);
	}

	public ServiceReference getServiceReference(final String clazz) {
		if (!services.containsKey(clazz))
			return null;
		return new ServiceReference() {
			public String toString() {
				return clazz;
			}
		};
	}

	public Object getService(ServiceReference reference) {
		return services.get(reference.toString());
	}

	public boolean ungetService(ServiceReference reference) {
		return services.containsKey(reference.toString());
	}

	public void addBundleListener(SynchronousBundleListener listener) {
		listeners.add(listener);
	}

	/**
	 * Installs (or updates) the APK at location ("file:" + path) on the calling thread, then hands
	 * the status to the callback and the event to the listeners on the main thread. The bundle is
	 * left resolved: the start level and auto start are not kept.
	 */
	public void install(BundleContext context, String location, final installCallback callback, int startLevel,
			boolean autoStart) {
		File apk = new File(location.replaceFirst("^file:", ""));
		final ApkBundle bundle;
		final int status;
		synchronized (this) {
			ApkBundle read = new ApkBundle(this, null, location, Bundle.UNINSTALLED);
			int found = read.read(apk);
			ApkBundle old = found == INSTALLED ? find(read.packageName) : null;
			if (old != null) {
				int diff = compareVersions(read.getVersion(), old.getVersion());
				found = diff < 0 ? NEWER_INSTALLED : diff == 0 ? SAME_VERSION : UPDATED;
			}
			try {
				if (found == INSTALLED || found == UPDATED) {
					File dir = old != null ? old.dir : new File(root, String.valueOf(nextId++));
					read = new ApkBundle(this, dir, location, old != null ? old.getState() : Bundle.RESOLVED);
					read.store(apk);
					if (old != null)
						bundles.set(bundles.indexOf(old), read);
					else
						bundles.add(read);
				}
			} catch (IOException e) {
				e.printStackTrace();
				found = FAILED;
			}
			status = found;
			bundle = read;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				callback.callback(status, bundle);
				if (status == INSTALLED || status == UPDATED)
					fire(status == INSTALLED ? BundleEvent.INSTALLED : BundleEvent.UPDATED, bundle);
			}
		});
	}

	private ApkBundle find(String packageName) {
		for (Object bundle : bundles)
			if (packageName.equals(((ApkBundle) bundle).packageName))
				return (ApkBundle) bundle;
		return null;
	}

	/** Compares dotted version numbers part by part: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	synchronized void remove(Bundle bundle) {
		bundles.remove(bundle);
	}

	void fire(int type, Bundle bundle) {
		BundleEvent event = new BundleEvent(type, bundle);
		for (Object listener : listeners.toArray())
			((SynchronousBundleListener) listener).bundleChanged(event);
	}
}

// Stands in for the apkplug plugin framework, which can't be had here: one installed bundle (see
// FrameworkInstance). Its name is the APK's application label (plugins write "title;description"),
// its version the versionName, its icon the application icon and its activities, joined by ",",
// the APK's activities in manifest order.
package org.apkplug.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;

final class ApkBundle implements Bundle {
	private static final String UNINSTALL = "uninstall", ACTIVE_STATE = "active", RESOLVED_STATE = "resolved";
	private final FrameworkInstance framework;
	/** The bundle's folder, null for the system bundle and for an APK that is not installed. */
	final File dir;
	private final String location;
	String packageName;
	private String name;
	private String version = "0";
	private String activity;
	private Bitmap icon;
	private int state;

	ApkBundle(FrameworkInstance framework, File dir, String location, int state) {
		this.framework = framework;
		this.dir = dir;
		this.location = location;
		this.state = state;
		this.name = location.substring(location.lastIndexOf('/') + 1);
	}

	/** The bundle stored in dir, or null when it was uninstalled or is unreadable. */
	static ApkBundle load(FrameworkInstance framework, File dir) {
		try {
			String state = readText(new File(dir, "bundle.state"));
			if (state.equals(UNINSTALL))
				return null;
			ApkBundle bundle = new ApkBundle(framework, dir, readText(new File(dir, "bundle.location")),
					state.equals(ACTIVE_STATE) ? ACTIVE : RESOLVED);
			return bundle.read(new File(dir, "bundle.apk")) == FrameworkInstance.INSTALLED ? bundle : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Reads name, version, icon and activities from the APK; returns the install status they allow. */
	int read(File apk) {
		PackageManager pm = framework.context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
		if (info == null)
			return FrameworkInstance.NO_NAME;
		ApplicationInfo app = info.applicationInfo;
		app.sourceDir = app.publicSourceDir = apk.getPath();
		packageName = info.packageName;
		name = app.loadLabel(pm).toString();
		Drawable drawable = app.icon == 0 ? null : app.loadIcon(pm);
		icon = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		activity = null;
		for (int i = 0; info.activities != null && i < info.activities.length; i++)
			activity = activity == null ? info.activities[i].name : activity + "," + info.activities[i].name;
		if (info.versionName == null || !info.versionName.matches("\\d+(\\.\\d+)*"))
			return FrameworkInstance.BAD_VERSION;
		version = info.versionName;
		return FrameworkInstance.INSTALLED;
	}

	/** Copies the APK into the bundle's folder and records where it came from and its state. */
	void store(File apk) throws IOException {
		dir.mkdirs();
		Files.copy(apk.toPath(), new File(dir, "bundle.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
		read(new File(dir, "bundle.apk"));
		writeText("bundle.location", location);
		writeText("bundle.state", state == ACTIVE ? ACTIVE_STATE : RESOLVED_STATE);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getLocation() {
		return location;
	}

	public int getState() {
		return state;
	}

	public String getBundleActivity() {
		return activity;
	}

	public Bitmap getBundle_icon() {
		return icon;
	}

	public void start() throws BundleException {
		if (state == UNINSTALLED)
			throw new BundleException(name + " is not an installed bundle");
		if (state != ACTIVE) {
			state = ACTIVE;
			save(ACTIVE_STATE);
			framework.fire(BundleEvent.STARTED, this);
		}
	}

	/** Stops an active bundle, marks its folder "uninstall" and drops it from the framework. */
	public void uninstall() throws BundleException {
		if (dir == null || state == UNINSTALLED)
			throw new BundleException(name + " is not an installed bundle");
		if (state == ACTIVE) {
			state = RESOLVED;
			framework.fire(BundleEvent.STOPPED, this);
		}
		state = UNINSTALLED;
		save(UNINSTALL);
		framework.remove(this);
		framework.fire(BundleEvent.UNINSTALLED, this);
	}

	private void save(String stateWord) throws BundleException {
		try {
			writeText("bundle.state", stateWord);
		} catch (IOException e) {
			throw new BundleException(e.toString());
		}
	}

	private void writeText(String file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, file));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String readText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}

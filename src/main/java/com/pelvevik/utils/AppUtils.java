/*
 * Static helpers share one Context, Handler, WindowManager and SharedPreferences, which
 * initWithContext and initWithHandler store; most methods read these fields, so one of those init
 * methods must run before them. The helpers post Handler messages, start activities and apps with
 * task flags, and share or copy text. They also clean, serialize and copy files under app storage
 * or the sd card. They query running processes, package labels and system properties, partly
 * through reflection. Instances serve only as key/value records: parseRecord builds them, and
 * writeRecord writes the same "key:value:end" form.
 */
package com.pelvevik.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvevik.floatwindow.FloatToast;
import com.pelvevik.hl.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class AppUtils {
	static boolean enabled = false;
	public static boolean initialized = false;
	public static boolean running = false;
	/**
	 * Record fields filled by parseRecord; none of the static methods read them.
	 */
	public String key = null;
	public String value = null;
	private static long lastTime = 0;
	public static boolean debugMode = false;
	/**
	 * Set by initWithContext and read by getScreenRotation, so rotation queries need that call
	 * first.
	 */
	private static WindowManager windowManager;

	private static SharedPreferences preferences = null;

	/**
	 * Set only by initWithHandler; every sendMessage variant posts through it.
	 */
	private static Handler handler = null;
	private static String cachePath = "";
	private static String sdcardPath = "";

	/**
	 * Shared by most methods here; both init methods keep the earlier value when passed null.
	 */
	private static Context context = null;
	public static boolean pending = false;

	private static String lastError = null;

	/**
	 * Splits on ':' and accepts only exactly three parts whose last is "end". For example,
	 * "speed:5:end" gives key "speed" and value "5". Both "a:b" and "a:b:c:end" return null, so a
	 * value that contains ':' cannot be read back from what writeRecord produced.
	 */
	public static AppUtils parseRecord(String record) {
		AppUtils value = null;
		String[] words = record.split(":");
		if (words.length == 3) {
			if (words[2].equals("end")) {
				value = new AppUtils();
				value.key = words[0];
				value.value = words[1];
			} else {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Preference key whose mere presence marks that checkFirstRun has already run once.
	 */
	private static String hasRunKey = "hasrunned";
	private static String globalIdKey = "global_id";
	/**
	 * Stays empty until createImageDirs finds mounted storage; newImagePath prefixes it unchanged.
	 */
	private static String imageDir = "";

	private static List cachedList = null;

	/**
	 * The name is the current local time down to the second, so a time of 14:05:09 ends the name
	 * in 140509.bmp. Two calls within the same second return the same path.
	 */
	public static String newImagePath() {
		String recordPath = AppUtils.imageDir + "/";
		recordPath += new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date(System.currentTimeMillis())) + ".bmp";
		return recordPath;
	}

	/**
	 * The int is carried in arg1 and arg2 is fixed at 0; this needs initWithHandler to have set
	 * the handler.
	 */
	public static void sendMessageWithArgs(int messageId, int args) {
		Message message = handler.obtainMessage(messageId, args, 0);
		handler.sendMessage(message);
	}

	/**
	 * Receivers read the string from the message's data bundle under "param1", not from obj or
	 * arg1.
	 */
	public static void sendMessageWithData(int messageId, String args) {
		Message message = handler.obtainMessage(messageId, 0, 0);
		Bundle bundle = new Bundle();
		bundle.putString("param1", args);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	public static void vibrate(long duration) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);
	}

	/**
	 * Opens the system details page for this package; request code 0 comes back to the activity's
	 * onActivityResult.
	 */
	public static void openAppSettings(final Activity activity) {
		String packName = activity.getPackageName();
		Uri packageURI = Uri.parse("package:" + packName);
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				packageURI);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * NEW_TASK is set on the chooser so that a context which is not an activity can start it.
	 */
	public static void shareText(Context context, String subject, String text) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享晃游修改大师");
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * The window manager is fetched from whichever context is held after the null check, so the
	 * first call must pass a non-null context. File errors are swallowed.
	 */
	public static void initWithContext(Context ctx) {
		if (ctx != null) {
			context = ctx;
		}
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			sdcardPath = "/mnt/sdcard/";
			String splitChar = "/";
			int len = sdcardPath.length() - 1;
			if (sdcardPath.charAt(len) != splitChar.charAt(0)) {
				sdcardPath += splitChar;
			}
			File sdRoot = new File(sdcardPath);
			// If the sd root is missing and cannot be made, the method returns before the cache
			// folder step.
			if (!sdRoot.exists()) {
				Logger.verbose(sdcardPath);
				boolean result = sdRoot.mkdir();
				if (result == false) {
					return;
				}
			}
			File cacheRoot = new File(cachePath);
			if (!cacheRoot.exists()) {
				Logger.verbose(cachePath);
				cacheRoot.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Preferences are loaded from the held context, so a null ctx on the first call leaves nothing
	 * to load from.
	 */
	public static void initWithHandler(Context ctx, Handler hdlr) {
		if (ctx != null) {
			context = ctx;
		}
		if (hdlr != null) {
			handler = hdlr;
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Does nothing unless external storage is mounted. It creates the base, key and image folders.
	 * When a subfolder cannot be made, it retries making the base folder.
	 */
	public static void createImageDirs() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			AppUtils.imageDir = "mnt/sdcard/hyxgq/hyimage";
			// 建立系统数据存储文件夹
			File systemDir = new File("mnt/sdcard/hyxgq");
			if (!systemDir.exists()) {
				systemDir.mkdirs();
			}
			File scriptDir = new File("mnt/sdcard/hyxgq/key");
			if (!scriptDir.exists()) {
				if (!scriptDir.mkdirs()) {
					systemDir.mkdirs();
				}
			}
			File imagesDir = new File(AppUtils.imageDir);
			if (!imagesDir.exists()) {
				if (!imagesDir.mkdirs()) {
					systemDir.mkdirs();
				}
			}
		}
	}

	/**
	 * The clipboard API is chosen by parsing the SDK string: the ClipData service from Honeycomb
	 * on, the older text clipboard before it.
	 */
	public static void copyToClipboard(Context context, String text) {
		Logger.verbose(Build.VERSION.SDK);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, text);
			clipboard.setPrimaryClip(clip);
			if (clipboard.hasPrimaryClip()) {
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				item.getText();
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			if (clipboard.hasText()) {
				clipboard.getText();
			}
		}
	}

	/**
	 * The dialog window is typed as a system alert so it can show from a non-activity context such
	 * as a service, which needs the overlay permission. Touching outside does not dismiss it.
	 */
	public static void showConfirmDialog(Context context, String title,
			String content, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton("确认", positive);
		builder.setNegativeButton("取消", negative);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * With no path the intent is plain text. When the path names an existing file, that file is
	 * attached as a stream typed image/png. A path that names no file leaves the type unset.
	 * NEW_TASK is set on both the intent and the chooser.
	 */
	public static void shareWithImage(final Context context, String title,
			final String msgTitle, final String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f.exists() && f.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void sendMessage(Message message) {
		AppUtils.handler.sendMessage(message);
	}

	/**
	 * Children are removed before their folder, because File.delete only removes empty
	 * directories.
	 */
	private static void deleteRecursively(File rootFile) {
		if (rootFile.exists()) {
			if (rootFile.isFile()) {
				rootFile.delete();
			} else if (rootFile.isDirectory()) {
				File[] files = rootFile.listFiles();
				for (int i = 0; i < files.length; ++i) {
					deleteRecursively(files[i]);
				}
			}
		}
		rootFile.delete();
	}

	/**
	 * CLEAR_TOP reuses an existing instance and finishes the activities above it. NEW_TASK is
	 * needed because the shared context may not be an activity.
	 */
	public static void startActivityClearTop(Class classz) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, classz);
		context.startActivity(intent);
	}

	/**
	 * A null intent is ignored. Any flags the caller set are replaced.
	 */
	public static void startActivityWithIntent(Class classz, Intent intent) {
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, classz);
			context.startActivity(intent);
		}
	}

	/**
	 * The extras are copied into a fresh intent before the flags and target class are set.
	 */
	public static void startActivityWithExtras(Class classz, Bundle extras) {
		Intent intent = new Intent();

		intent.putExtras(extras);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, classz);

		context.startActivity(intent);
	}

	/**
	 * The top folder itself is kept while emptied subfolders are removed. With an exclude path,
	 * the exclude file is kept, and so is any file modified no earlier than it.
	 */
	public static void cleanFiles(String folder, String exclude) {
		AppUtils.cleanFilesRecursive(folder, exclude, 0, false, true);
	}

	/**
	 * Walks depth-first. For a file, it is kept when its canonical path equals the exclude's. When
	 * deleteOldFiles is set, it is also kept when its timestamp is at least the exclude's: with
	 * the exclude at time 100, a file at 90 is deleted and one at 120 kept. A missing exclude has
	 * lastModified 0, so then every file is kept. With no exclude, every file is deleted. Errors
	 * from canonical paths leave that file alone.
	 */
	private static void cleanFilesRecursive(String folder, String exclude,
			int depth, boolean mustDelete, boolean deleteOldFiles) {
		File file = new File(folder);
		File excludeFile = null;
		if (!TextUtils.isEmpty(exclude)) {
			excludeFile = new File(exclude);
		}
		if (file.exists()) {
			if (file.isFile()) {
				if (excludeFile != null) {
					try {
						boolean keep = file.getCanonicalFile().equals(
								excludeFile.getCanonicalFile());
						if (!keep && deleteOldFiles) {
							keep = file.lastModified() >= excludeFile
									.lastModified();
						}
						if (!keep) {
							file.delete();
						}
					} catch (Exception e) {
					}
				} else {
					file.delete();
				}
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; ++i) {
					cleanFilesRecursive(files[i].getAbsolutePath(), exclude,
							depth + 1, mustDelete, deleteOldFiles);
				}
				// Depth 0 is the starting folder, which survives unless mustDelete is set;
				// deleting a folder succeeds only once its contents are gone.
				if (depth > 0 || mustDelete) {
					file.delete();
				}
			}
		} else {
			Logger.info("file not exist:" + folder);
		}
	}

	/**
	 * Writes into the app's private files and returns false on any exception. Both streams are
	 * closed in finally, where the closes ignore errors and null streams.
	 */
	public static boolean saveObject(Context ctx, Serializable ser,
			String filename) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns true only when both parts are non-null and the write and flush succeed. Nothing is
	 * written after ":end", so consecutive records run together unless the caller adds a
	 * separator.
	 */
	public static boolean writeRecord(BufferedWriter writer, String key,
			String value) {
		boolean result = false;
		if (key != null && value != null) {
			String newRecord = key + ":" + value + ":end";
			// Only this one key is echoed to the verbose log.
			if (key.equals("msg_modifymem")) {
				Log.v("jdoe", "************" + newRecord);
			}
			try {
				writer.write(newRecord);
				writer.flush();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and closes the input stream itself, so callers
	 * must not reuse it.
	 */
	private static byte[] readStreamBytes(FileInputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len = -1;
		while ((len = in.read(bytes)) != -1) {
			outStream.write(bytes, 0, len);
		}
		outStream.close();
		in.close();
		return outStream.toByteArray();
	}

	/**
	 * Copies the asset of the same name into the files dir in world-readable mode. Errors are
	 * logged, and both streams are flushed or closed whatever happened.
	 */
	public static void copyAssetToFile(Context ctx, String filename) {
		OutputStream os = null;
		InputStream in = null;
		try {
			os = ctx.openFileOutput(filename, Context.MODE_WORLD_READABLE);
			in = ctx.getAssets().open(filename);
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				os.write(b, 0, len);
			}
		} catch (Exception e) {
			Log.v("jdoe", e.getMessage());
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showShortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * If the MIUI version property is empty or missing, the app-ops check decides. If the property
	 * is "V5", the method scans installed apps for one whose process name is this package and
	 * tests a flag bit. Any other value returns true.
	 */
	public static boolean hasFloatPermission(Activity activity) {
		//这是与miui有关的
		String m_rom_version = getSystemProperty("ro.miui.ui.version.name");
		if (TextUtils.isEmpty(m_rom_version)) {
			boolean res = checkAppOps(activity);
			return res;

		} else if (m_rom_version.equals("V5")) {
			try {
				String pkg = activity.getPackageName();
				Context context = activity.getApplicationContext();
				PackageManager pm = context.getPackageManager();
				List<ApplicationInfo> installed_packages = pm
						.getInstalledApplications(1 << 13);
				List<PackageInfo> myinstalled_packages = pm
						.getInstalledPackages(0);
				for (ApplicationInfo pi : installed_packages) {
					if (pi != null && pi.processName != null
							&& pi.processName.equals(pkg)) {
						if ((pi.flags & 0x8000000) > 0) {
							return true;
						}
					}
				}
			} catch (Exception e) {

			}

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns false only when the key was absent, and then stores it, so it is false on the first
	 * call and true after that.
	 */
	public static boolean checkFirstRun(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean result = true;
		if (!preferences.contains(AppUtils.hasRunKey)) {
			result = false;
			preferences.edit().putBoolean(AppUtils.hasRunKey, true).commit();
		}
		return result;
	}

	public static Context getContext() {
		return AppUtils.context;
	}

	/**
	 * Returns null when the file is absent or reading fails. An InvalidClassException means the
	 * stored class no longer matches, so the file is deleted and later reads stop failing the same
	 * way.
	 */
	public static Serializable readObject(Context ctx, String filename) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		if (ctx.getFileStreamPath(filename).exists()) {
			try {
				fis = ctx.openFileInput(filename);
				ois = new ObjectInputStream(fis);
				Serializable cache = (Serializable) ois.readObject();
				return cache;
			} catch (FileNotFoundException e) {

			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof InvalidClassException) {
					ctx.getFileStreamPath(filename).delete();
				}
			} finally {
				try {
					ois.close();
				} catch (Exception e) {
				}
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * On newer APIs, an empty clipboard or an item without text gives an empty string.
	 */
	public static String readClipboard(Context context) {
		Logger.verbose(Build.VERSION.SDK);
		String result = "";
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				ClipData.Item item = clip.getItemAt(0);
				CharSequence text = item.getText();
				if (text != null) {
					result = text.toString();
				}
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			result = clipboard.getText().toString();
		}
		return result;
	}

	/**
	 * Looks in the launcher's favorites for an entry titled with the app name. A shortcut is
	 * broadcast only when the query finds none or returns no cursor. The shortcut's target
	 * component is built from the package plus the activity's local class name.
	 */
	public static void addLauncherShortcut(Activity activity) {
		Uri uri = Uri
				.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor cursor = activity
				.getContentResolver()
				.query(uri,
						new String[] { "title", "iconResource" },
						"title=?",
						new String[] { activity.getString(R.string.app_name)
								.trim() }, null);

		boolean isInstalled = false;
		if (cursor != null && cursor.getCount() > 0) {
			isInstalled = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (!isInstalled) {
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					activity.getString(R.string.app_name));
			intent.putExtra("duplicate", false);
			String strClass = activity.getPackageName() + "."
					+ activity.getLocalClassName();
			ComponentName comp = new ComponentName(activity.getPackageName(),
					strClass);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN)
					.setComponent(comp);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(activity, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// 发送广播
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * Uses the application context of the shared context, so it does not hold an activity.
	 */
	public static void showLongToast(String msg)// 自定义的Toast
	{
		FloatToast.makeText(context.getApplicationContext(), msg,
				2000).show();

	}

	public static float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Names the stock browser activity explicitly; if starting it fails, nothing happens.
	 */
	public static void openInBrowser(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Calls checkOp(int, int, String) on the app-ops service by reflection, passing a fixed op
	 * code, the calling uid (outside a binder call this is the app's own uid) and the package. The
	 * check passes when checkOp returns 0. A missing service, a missing method or any exception
	 * yields true.
	 */
	private static boolean checkAppOps(Context context) {
		boolean res = true;
		try {
			Object object = context
					.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
				return true;
			}
			Class localClass = object.getClass();
			Class[] arrayOfClass = new Class[3];
			arrayOfClass[0] = Integer.TYPE;
			arrayOfClass[1] = Integer.TYPE;
			arrayOfClass[2] = String.class;
			Method method = localClass.getMethod("checkOp", arrayOfClass);

			if (method == null) {
				return true;
			}
			Object[] arrayOfObject1 = new Object[3];
			arrayOfObject1[0] = Integer.valueOf(24);
			arrayOfObject1[1] = Integer.valueOf(Binder.getCallingUid());
			arrayOfObject1[2] = context.getPackageName();
			int m = ((Integer) method.invoke(object, arrayOfObject1)).intValue();
			res = m == 0;
		} catch (Exception ex) {
		}
		return res;
	}
	
	/**
	 * True only when the property equals libart.so, ignoring case; a missing property gives false.
	 */
	public static boolean isArtRuntime() {
		try {
			String vmlib = getSystemProperty("persist.sys.dalvik.vm.lib");
			if (vmlib != null && vmlib.length() > 0) {
				if (vmlib.equalsIgnoreCase("libart.so")) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns false when the package has no launch intent (the null intent throws and is caught)
	 * or when starting it fails.
	 */
	public static boolean launchApp(String pkgname) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(pkgname);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * From Lollipop on, the process scan below is used; earlier versions read the top activity of
	 * the first running task.
	 */
	public static String getTopPackageName() {
		String packageName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			packageName = getForegroundProcessPackage();
		} else {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			packageName = activityManager
					.getRunningTasks(2).get(0).topActivity.getPackageName();
		}
		return packageName;
	}

	/**
	 * An empty name falls back to the current top package. System apps get a marker appended that
	 * getProcessPid checks for. An unknown package gives "".
	 */
	public static String getAppLabel(String pkgname) {
		if (pkgname == null || pkgname.length() == 0) {
			pkgname = AppUtils.getTopPackageName();
		}
		String appLabel = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(pkgname,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			int flags = ai.flags;
			appLabel = ai.loadLabel(pm).toString();
			if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				appLabel += "(系统应用)";
			}
		} catch (PackageManager.NameNotFoundException e) {
			appLabel = "";
		}
		return appLabel;
	}

	/**
	 * Returns null when the file cannot be opened or decoded.
	 */
	public static Bitmap loadBitmap(String filename) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(filename);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getTopClassName() {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = activityManager.getRunningTasks(2).get(0).topActivity
				.getClassName();
		return runningActivity;
	}

	/**
	 * Returns 0 for unknown packages, for apps marked as system apps and for apps with no running
	 * process. Otherwise it returns the pid of the first process whose name equals the package
	 * name.
	 */
	public static int getProcessPid(String pkgname) {
		String appLabel = AppUtils.getAppLabel(pkgname);
		if (appLabel.length() == 0 || appLabel.contains("系统应用")) {
			return 0;
		}
		int pid = 0;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < appProcesses.size(); i++) {
			if (pkgname.equals(appProcesses.get(i).processName)) {
				pid = appProcesses.get(i).pid;
				break;
			}
		}
		return pid;
	}

	/**
	 * In the files dir, files other than two named ones are deleted. Folders other than "bundle"
	 * and three named ones are removed recursively. Inside bundle/apkplug/mybundle, each bundle
	 * folder whose bundle.state reads "uninstall" is removed.
	 */
	public static void cleanUninstalledBundles() {
		File baseDir = AppUtils.context.getFilesDir();
		File[] files = baseDir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				if (file.getName().equals("bundle")) {
					String bundlePath = file.getAbsolutePath();
					// Joins the subpath with exactly one slash whether or not the absolute path
					// already ends in one.
					if (bundlePath.endsWith("/")) {
						bundlePath += "apkplug/mybundle";
					} else {
						bundlePath += "/apkplug/mybundle";
					}
					File bundleDir = new File(bundlePath);
					File[] bundleFiles = bundleDir.listFiles();
					if (bundleFiles == null) {
						continue;
					}
					for (File bundleFile : bundleFiles) {
						File[] itemFiles = bundleFile.listFiles();
						if (itemFiles == null) {
							continue;
						}
						for (File itemFile : itemFiles) {
							if (itemFile.getName().equals("bundle.state")) {
								try {
									FileInputStream fis = new FileInputStream(
											itemFile);
									byte[] rets = readStreamBytes(fis);
									String status = new String(rets);
									if (status.equalsIgnoreCase("uninstall")) {
										deleteRecursively(bundleFile);
										// Stops scanning this bundle's items, since the folder is
										// already gone.
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					if (!file.getName().equals("gameplug")
							&& !file.getName().equals("gamescript")
							&& !file.getName().equals("scripttmp")) {
						deleteRecursively(file);
					}
				}
			} else {
				if (!file.getName().equals("install_gamelist")
						&& !file.getName().equals("install_script")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * The value comes from TelephonyManager, which needs the phone-state permission and can return
	 * null.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns "" for an unknown package, and null for a package that declares no shared user id.
	 */
	public static String getSharedUserId(String pkgName) {
		String result = "";
		PackageInfo pi = null;
		PackageManager pm = AppUtils.context.getPackageManager();
		try {
			pi = pm.getPackageInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			result = pi.sharedUserId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getScreenRotation() {
		return windowManager.getDefaultDisplay().getRotation();
	}

	/**
	 * Each file and folder gets 755 through a separate chmod process that is not waited on.
	 * Folders are changed before their children.
	 */
	public static void chmodRecursive(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			if (file.isFile()) {
				try {
					Runtime.getRuntime().exec(new String[] { "chmod", "755",
							file.getAbsolutePath() });
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else if (file.isDirectory()) {
				try {
					Runtime.getRuntime().exec(new String[] { "chmod", "755",
							file.getAbsolutePath() });
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; ++i) {
					chmodRecursive(files[i].getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Reads the hidden processState field by reflection. It returns the first package of the first
	 * process that has foreground importance or better, importance reason code 0 and a fixed state
	 * value. Otherwise it returns "".
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static String getForegroundProcessPackage() {
		String result = "";
		try {
			Field processState = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if ((p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						&& p.importanceReasonCode == 0) {
					int state = processState.getInt(p);
					if (state == 2) {
						result = p.pkgList[0];
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * mustDelete removes the root as well, and the empty exclude means every file is deleted.
	 */
	public static void deleteDirectory(String directory) {
		AppUtils.cleanFilesRecursive(directory, "", 0, true, false);
	}

	/**
	 * Accepts only single digits joined by dots, folding each digit in as a decimal place: "1.2.3"
	 * gives ((1)*10+2)*10+3 = 123. "1.10" fails the pattern and "2" lacks a dot, so both give 0.
	 */
	public static int parseVersionCode(String version) {
		int result = 0;
		if (!TextUtils.isEmpty(version)) {
			if (!version.matches("(\\d\\.){1,}\\d")) {
				return result;
			}
			String[] args = version.split("\\.");
			for (int i = 0; i < args.length; ++i) {
				result *= 10;
				try {
					result += Integer.parseInt(args[i]);
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Unlike launchApp, it adds no NEW_TASK flag and reports no result; any failure is silent.
	 */
	public static void startApp(String pkgname) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(pkgname);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the property through reflection on android.os.SystemProperties and returns null if
	 * that fails.
	 */
	private static String getSystemProperty(String propName) {
		String value = null;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			value = (String) get.invoke(null, propName);
		} catch (Exception ex) {

		}

		return value;
	}
}

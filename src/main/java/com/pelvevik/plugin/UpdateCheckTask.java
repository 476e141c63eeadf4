/*
 * Fetches the server's script list off the UI thread and records each entry in the page's
 * scriptConfig. It also checks whether the current script has a newer version. onPreExecute shows
 * the wait view, and doInBackground returns 1 or 0. onPostExecute combines that result with the
 * page's scriptPath to choose the test view or the empty view.
 */
package com.pelvevik.plugin;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvevik.net.Config;
import com.pelvevik.task.ConfigMessage;
import com.pelvevik.task.IpcServer;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.HttpTask;
import com.pelvevik.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateCheckTask extends AsyncTask
{
  final ScriptPlugin page;
  /**
   * Written in the background when the server returns an empty list, read later in onPostExecute
   * to show a toast.
   */
  private boolean allLoaded = false;

  public UpdateCheckTask(ScriptPlugin page)
  {
    this.page = page;
  }

  // Returns 1 when the server lists a newer version of the current script, else 0
  private Integer checkUpdates()
  {
    // The script map is refreshed even in test mode, which skips the network and returns 0.
    this.page.scriptMap = AppConfig.getScriptMap();
    Integer result;
    if (this.page.testMode)
    {
      result = Integer.valueOf(0);
    }
    else
    {
      try
      {
        String response = HttpTask.httpGet(Config.sendAttachListUrl + "?attach_type=script");
        JSONArray scripts = new JSONArray(response);
        Logger.info("str:" + response);
        if (scripts.length() == 0)
        {
          allLoaded = true;
        }
        else
        {
          for (int i = 0; i < scripts.length(); i++)
          {
            JSONObject script = (JSONObject)scripts.opt(i);
            String version = script.getString("version");
            String downUrl = script.getString("downurl");
            String pack = script.getString("pack");
            String app = script.getString("app");
            String number = script.getString("number");
            AppInfo info = new AppInfo();
            info.logoUrl = script.getString("logo");
            info.appName = app;
            info.versionName = version;
            info.version = number;
            info.packageName = pack;
            info.downloadUrl = downUrl;
            info.description = "desc";
            // Entries are keyed by download URL and the first one stored wins; later duplicates
            // are ignored.
            if (!this.page.scriptConfig.containsKey(info.downloadUrl))
              this.page.scriptConfig.put(info.downloadUrl, info);
            if ((!TextUtils.isEmpty(this.page.scriptName)) && (this.page.scriptName.equals(pack)))
            {
              // Versions are compared as integers from parseVersionCode. The first entry for the
              // current package with a higher number returns 1 at once, skipping the rest of the
              // list.
              int current = AppUtils.parseVersionCode(this.page.version);
              int latest = AppUtils.parseVersionCode(number);
              Log.i("devuser", "ver:" + current + ";" + latest);
              if (latest > current)
                return Integer.valueOf(1);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any network, JSON or missing-key failure is logged and counted as no update.
        Logger.info("gameplugerr:" + e.toString());
        e.printStackTrace();
      }
      result = Integer.valueOf(0);
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    return checkUpdates();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    if (allLoaded) Toast.makeText(AppUtils.getContext(), "已经全部加载", 0).show();
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    // With a script path and no update, the test view is shown. An update stops the running script
    // with command 258 and shows the empty view with an update prompt. With no path, the empty
    // view is shown as is.
    if ((!TextUtils.isEmpty(this.page.scriptPath)) && (localInteger.intValue() != 1))
    {
      AppUtils.showLongToast("当前脚本:" + this.page.appName);
      this.page.showViewWithParams(this.page.testView, localLayoutParams);
      return;
    }
    if (localInteger.intValue() == 1)
    {
      ConfigMessage localConfigMessage = ConfigMessage.newBuilder().setCmd(258).build();
      IpcServer.getInstance(AppUtils.getContext()).sendMessage(localConfigMessage);
      this.page.emptyText.setText("请更新脚本");
    }
    this.page.showViewWithParams(this.page.emptyView, localLayoutParams);
  }

  @Override
  protected final void onPreExecute()
  {
    this.page.showWaitView();
  }
}

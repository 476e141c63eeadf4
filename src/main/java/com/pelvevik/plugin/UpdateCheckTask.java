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
  private boolean allLoaded = false;

  public UpdateCheckTask(ScriptPlugin paramScriptPlugin)
  {
    this.page = paramScriptPlugin;
  }

  // Returns 1 when the server lists a newer version of the current script, else 0
  private Integer checkUpdates()
  {
    this.page.scriptMap = AppConfig.getScriptMap();
    Integer localInteger1;
    if (this.page.testMode)
    {
      localInteger1 = Integer.valueOf(0);
    }
    else
    {
      try
      {
        String response = HttpTask.httpGet(Config.sendAttachListUrl + "?attach_type=script");
        JSONArray localJSONArray = new JSONArray(response);
        Logger.info("str:" + response);
        if (localJSONArray.length() == 0)
        {
          allLoaded = true;
        }
        else
        {
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            JSONObject localJSONObject = (JSONObject)localJSONArray.opt(i);
            String str1 = localJSONObject.getString("version");
            String str2 = localJSONObject.getString("downurl");
            String str3 = localJSONObject.getString("pack");
            String str4 = localJSONObject.getString("app");
            String str5 = localJSONObject.getString("number");
            AppInfo localAppInfo = new AppInfo();
            localAppInfo.script = localJSONObject.getString("logo");
            localAppInfo.appName = str4;
            localAppInfo.versionName = str1;
            localAppInfo.remark = str5;
            localAppInfo.packageName = str3;
            localAppInfo.ver = str2;
            localAppInfo.scriptPath = "desc";
            if (!this.page.scriptConfig.containsKey(localAppInfo.ver))
              this.page.scriptConfig.put(localAppInfo.ver, localAppInfo);
            if ((!TextUtils.isEmpty(this.page.scriptName)) && (this.page.scriptName.equals(str3)))
            {
              int j = AppUtils.parseVersionCode(this.page.version);
              int k = AppUtils.parseVersionCode(str5);
              Log.i("devuser", "ver:" + j + ";" + k);
              if (k > j)
                return Integer.valueOf(1);
            }
          }
        }
      }
      catch (Exception localException)
      {
        Logger.info("gameplugerr:" + localException.toString());
        localException.printStackTrace();
      }
      localInteger1 = Integer.valueOf(0);
    }
    return localInteger1;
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

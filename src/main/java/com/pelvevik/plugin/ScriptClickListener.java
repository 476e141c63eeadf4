/*
 * Dispatches clicks on the script page's buttons by view id. Stop, run/test and capture each build
 * a ConfigMessage and send it through the IpcServer singleton. They follow up with a toast, an app
 * message or a device report only when sendMessage returns true. The config button opens
 * ScriptConfigActivity with the page's name, package, path and version as extras. The empty and
 * switch buttons open PluginActivity and post a delayed ScriptSwitchRunnable on the page's UI
 * handler.
 */
package com.pelvevik.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvevik.hl.R;
import com.pelvevik.hl.plug.PluginActivity;
import com.pelvevik.hl.plug.ScriptConfigActivity;
import com.pelvevik.net.NetUtil;
import com.pelvevik.task.ConfigMessage;
import com.pelvevik.task.IpcServer;
import com.pelvevik.utils.AppUtils;

final class ScriptClickListener implements View.OnClickListener
{
  final ScriptPlugin page;

  ScriptClickListener(ScriptPlugin paramPlugin)
  {
    this.page = paramPlugin;
  }

  @Override
  public final void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.stopScript)
    {
      ConfigMessage stop = ConfigMessage.newBuilder().setCmd(258).build();
      if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(stop))
        AppUtils.showLongToast("正在停止脚本，请稍等");
    }
    else if ((id != R.id.runScript) && (id != R.id.testScript))
    {
      if (id == R.id.cap)
      {
        ConfigMessage capture = ConfigMessage.newBuilder().setCmd(261).setStrBody1("/mnt/sdcard/lua.bmp").build();
        if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(capture))
          AppUtils.sendMessageWithArgs(301, 16);
      }
      else if (id == R.id.scriptcfg)
      {
        Intent intent = new Intent();
        intent.putExtra("name", this.page.appName);
        intent.putExtra("pack", this.page.scriptName);
        intent.putExtra("scriptpath", this.page.scriptPath);
        intent.putExtra("ver", this.page.version);
        AppUtils.startActivityWithIntent(ScriptConfigActivity.class, intent);
      }
      else if ((id == R.id.empty) || (id == R.id.switchScript))
      {
        Bundle extras = new Bundle();
        extras.putInt("script", 1);
        AppUtils.startActivityWithExtras(PluginActivity.class, extras);
        this.page.uiHandler.postDelayed(new ScriptSwitchRunnable(this), 500L);
      }
    }
    else
    {
      // The script file is expected directly under scriptPath, e.g. "/a/b" yields
      // "/a/b/script.lc".
      String script = this.page.scriptPath + "/script.lc";
      ConfigMessage run = ConfigMessage.newBuilder().setCmd(257).setStrBody1(script).build();
      if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(run))
      {
        AppUtils.sendMessageWithArgs(301, 18);
        NetUtil.reportDevice(AppUtils.getContext(), this.page.scriptName);
      }
    }
  }
}

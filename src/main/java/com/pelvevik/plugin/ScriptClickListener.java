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
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.stopScript)
    {
      ConfigMessage localConfigMessage3 = ConfigMessage.newBuilder().setCmd(258).build();
      if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(localConfigMessage3))
        AppUtils.showLongToast("正在停止脚本，请稍等");
    }
    else if ((i != R.id.runScript) && (i != R.id.testScript))
    {
      if (i == R.id.cap)
      {
        ConfigMessage localConfigMessage1 = ConfigMessage.newBuilder().setCmd(261).setStrBody1("/mnt/sdcard/lua.bmp").build();
        if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(localConfigMessage1))
          AppUtils.sendMessageWithArgs(301, 16);
      }
      else if (i == R.id.scriptcfg)
      {
        Intent localIntent = new Intent();
        localIntent.putExtra("name", this.page.appName);
        localIntent.putExtra("pack", this.page.scriptName);
        localIntent.putExtra("scriptpath", this.page.scriptPath);
        localIntent.putExtra("ver", this.page.version);
        AppUtils.startActivityWithIntent(ScriptConfigActivity.class, localIntent);
      }
      else if ((i == R.id.empty) || (i == R.id.switchScript))
      {
        Bundle localBundle = new Bundle();
        localBundle.putInt("script", 1);
        AppUtils.startActivityWithExtras(PluginActivity.class, localBundle);
        this.page.uiHandler.postDelayed(new ScriptSwitchRunnable(this), 500L);
      }
    }
    else
    {
      String str = new StringBuilder(String.valueOf(this.page.scriptPath)).append("/script.lc").toString();
      ConfigMessage localConfigMessage2 = ConfigMessage.newBuilder().setCmd(257).setStrBody1(str).build();
      if (IpcServer.getInstance(AppUtils.getContext()).sendMessage(localConfigMessage2))
      {
        AppUtils.sendMessageWithArgs(301, 18);
        NetUtil.reportDevice(AppUtils.getContext(), this.page.scriptName);
      }
    }
  }
}

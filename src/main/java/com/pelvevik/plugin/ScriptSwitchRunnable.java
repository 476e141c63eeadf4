/*
 * Posted by ScriptClickListener 500 ms after the plugin picker is opened, it sends app message 327
 * with empty data.
 */
package com.pelvevik.plugin;

import com.pelvevik.utils.AppUtils;

final class ScriptSwitchRunnable
  implements Runnable
{
  final ScriptClickListener listener;

  ScriptSwitchRunnable(ScriptClickListener paramScriptClickListener)
  {
    this.listener = paramScriptClickListener;
  }

  @Override
  public final void run()
  {
    AppUtils.sendMessageWithData(327, "");
  }
}

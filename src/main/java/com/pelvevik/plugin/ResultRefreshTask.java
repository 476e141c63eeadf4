/*
 * One-shot timer task: on its first run it cancels itself, then has the owning listener's search
 * page refresh its results.
 */
package com.pelvevik.plugin;

import java.util.TimerTask;

final class ResultRefreshTask extends TimerTask
{
  final SearchButtonListener owner;

  ResultRefreshTask(SearchButtonListener paramSearchButtonListener)
  {
    this.owner = paramSearchButtonListener;
  }

  @Override
  public final void run()
  {
    cancel();
    this.owner.page.refreshResults();
  }
}

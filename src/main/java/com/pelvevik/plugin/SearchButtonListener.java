/*
 * Handles the result view's two buttons. Back sends app message 301 with arg 18, then starts a
 * Timer whose first firing comes after 100 ms. ResultRefreshTask cancels itself on that first run,
 * so the page is refreshed once. The memory button asks CommandServer for msg_getval with "1".
 */
package com.pelvevik.plugin;

import android.view.View;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;
import com.pelvevik.utils.AppUtils;

import java.util.Timer;

final class SearchButtonListener
  implements View.OnClickListener
{
  final SearchPage page;

  SearchButtonListener(SearchPage paramSearchPage)
  {
    this.page = paramSearchPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.BtBack)
    {
      AppUtils.sendMessageWithArgs(301, 18);
      new Timer().scheduleAtFixedRate(new ResultRefreshTask(this), 100L, 500L);
    }
    else if (i == R.id.BtLookMem)
    {
      CommandServer.sendMessage("msg_getval", "1");
    }
  }
}

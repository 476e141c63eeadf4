/*
 * Drives a value search in the target process through viewState: 0 shows the input keyboard, 1 a
 * wait view while a search runs, 2 the result or modify screen. Messages 304 and 308 become
 * comma-separated method_start or method_next commands sent to CommandServer as msg_findval.
 * Replies arrive as message 309 and are routed by their msg header to the SearchPanel or
 * ResultPopup handlers. activate and onPause restore the view that matches viewState.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;
import com.pelvevik.utils.AppUtils;

public class SearchPage extends PluginItem
{
  private SearchPanel memSearch = null;
  private InputKeyboard searchEngine = null;
  private ResultPopup memLookup = null;
  public View waitView = null;
  public View resultView = null;
  public Button memButton = null;
  protected View.OnClickListener clickListener = new SearchButtonListener(this);

  public SearchPage(String paramString, ViewGroup paramViewGroup)
  {
    super(R.drawable.ic_normal_search, 1, paramString, paramViewGroup);
    this.viewState = 0;
  }

  /**
   * Inflates the result layout once and wires both buttons to the shared listener. The memory
   * button is visible only for 1 to 499 results. A count of 0 resets viewState to 0 and returns to
   * the keyboard instead of the result view.
   */
  private void showResult(int count)
  {
    if (this.resultView == null)
    {
      this.resultView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_result, null);
      this.resultView.findViewById(R.id.BtBack).setOnClickListener(this.clickListener);
      this.memButton = ((Button)this.resultView.findViewById(R.id.BtLookMem));
      this.memButton.setOnClickListener(this.clickListener);
    }
    TextView statement = (TextView)this.resultView.findViewById(R.id.StateMent);
    if ((count > 0) && (count < 500))
      this.memButton.setVisibility(View.VISIBLE);
    else
      this.memButton.setVisibility(View.GONE);
    statement.setText("查找到的" + count + "个结果");
    if (count == 0)
    {
      this.viewState = 0;
      runSearch();
      AppUtils.showLongToast("没有找到符合条件的结果");
      return;
    }
    showView(this.resultView);
  }

  /**
   * Creates the keyboard, panel and popup on first use only, so later calls reuse them; every call
   * clears the keyboard input.
   */
  private void runSearch()
  {
    if (searchEngine == null)
    {
      searchEngine = new InputKeyboard();
      searchEngine.initView(AppUtils.getContext());
    }
    if (memSearch == null)
    {
      memSearch = new SearchPanel();
      memSearch.init(AppUtils.getContext());
    }
    if (memLookup == null)
    {
      memLookup = new ResultPopup();
      memLookup.initView(AppUtils.getContext());
    }
    searchEngine.resetInput();
    showView(searchEngine.getView());
  }

  private void showWait()
  {
    if (this.waitView == null)
      this.waitView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_wait, null);
    showView(this.waitView);
  }

  @Override
  public final boolean activate()
  {
    AppUtils.sendMessageWithArgs(314, 0);
    if (this.viewState == 0)
      runSearch();
    else if (this.viewState == 1)
      showWait();
    else if (this.viewState == 2)
      refreshResults();
    return true;
  }

  /**
   * Shows the keyboard in modify mode; searchEngine must already exist, which runSearch ensures.
   */
  protected final void refreshResults()
  {
    searchEngine.setModifyMode();
    showView(searchEngine.getView());
  }

  @Override
  public final void onMessage(Message msg)
  {
    Bundle data = msg.getData();
    switch (msg.what)
    {
    case 304:
      // targetPid is looked up lazily from targetPackage; if it is still 0, the branch below shows
      // a toast instead of sending.
      if (targetPid == 0)
        targetPid = AppUtils.getProcessPid(targetPackage);
      int valueType = msg.arg2;
      String command = "";
      String value = data.getString("value");
      // arg1 1 sends one value, 3 a union of ';'-separated values, anything else method_mh with
      // only the type. E.g. pid 1234, arg1 3, value "5;6", type 4 gives
      // "1234,method_start,method_union,5&6,4".
      if (msg.arg1 == 1)
      {
        command = targetPid + ",method_start,method_normal," + value + "," + valueType;
      }
      else if (msg.arg1 == 3)
      {
        if (value.contains(";"))
        {
          String values = value.replace(';', '&');
          command = targetPid + ",method_start,method_union," + values + "," + valueType;
        }
      }
      else
      {
        command = targetPid + ",method_start,method_mh," + valueType;
      }
      if (targetPid != 0)
      {
        // Only a successful send moves to state 1 and the wait view; a failed send leaves
        // viewState unchanged.
        if (CommandServer.sendMessage("msg_findval", command))
        {
          this.viewState = 1;
          showWait();
          break;
        }
        AppUtils.showLongToast("执行失败");
        break;
      }
      AppUtils.showLongToast("系统进程不建议修改");
      break;
    case 308:
      if (targetPid == 0)
        targetPid = AppUtils.getProcessPid(targetPackage);
      String nextValue = data.getString("value");
      // E.g. pid 1234, value "7", arg2 4 gives "1234,method_next,7,4".
      String nextCommand = targetPid + ",method_next," + nextValue + "," + msg.arg2;
      if (targetPid != 0)
      {
        if (CommandServer.sendMessage("msg_findval", nextCommand))
        {
          this.viewState = 1;
          showWait();
          break;
        }
        AppUtils.showLongToast("执行失败");
        break;
      }
      AppUtils.showLongToast("系统进程不建议修改");
      break;
    case 309:
      String header = data.getString("msg");
      String content = data.getString("content");
      if (header.equals("msg_end_find"))
      {
        try
        {
          // The count is the first space-separated token of content, so "42 ..." gives 42. A
          // non-numeric token throws, and the catch then shows a toast and returns to state 0.
          int count = Integer.parseInt(content.split(" ")[0]);
          Message forward = new Message();
          forward.what = 309;
          forward.setData(data);
          memSearch.handler.sendMessage(forward);
          // set before showResult, which turns a search that found nothing back to state 0
          this.viewState = 2;
          showResult(count);
        }
        catch (Exception e)
        {
          AppUtils.showLongToast(e.getMessage());
          this.viewState = 0;
          runSearch();
        }
        break;
      }
      if (header.equals("msg_getval"))
      {
        // Re-reads the count after a value lookup and redisplays the result view without touching
        // viewState.
        int count = Integer.parseInt(content.split(" ")[0]);
        Message forward = new Message();
        forward.what = 309;
        forward.setData(data);
        memSearch.handler.sendMessage(forward);
        showResult(count);
        break;
      }
      if (header.equals("msg_looknear_mem"))
      {
        Message forward = new Message();
        forward.what = 309;
        forward.setData(data);
        memLookup.handler.sendMessage(forward);
        break;
      }
      if (header.equals("msg_modifymem"))
        CommandServer.sendMessage("msg_getval", "1");
      break;
    case 313:
      // The pid is prefixed directly to the supplied cmd. After a successful send with arg1 12,
      // the popup's handler receives empty message 308.
      String cmd = targetPid + data.getString("cmd");
      if ((CommandServer.sendMessage("msg_modifymem", cmd)) && (msg.arg1 == 12))
        memLookup.handler.sendEmptyMessage(308);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onPause()
  {
    // During a search (state 1) pausing only warns. Otherwise the page resets to the keyboard and
    // hides the panel and popup.
    if (this.viewState != 1)
    {
      this.viewState = 0;
      runSearch();
      if (memSearch != null)
        memSearch.hide();
      if (memLookup != null)
        memLookup.dismiss();
      return;
    }
    AppUtils.showLongToast("正在执行查询,请等待一会");
  }
}

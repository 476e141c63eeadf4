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

  private void showResult(int paramInt)
  {
    if (this.resultView == null)
    {
      this.resultView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_result, null);
      this.resultView.findViewById(R.id.BtBack).setOnClickListener(this.clickListener);
      this.memButton = ((Button)this.resultView.findViewById(R.id.BtLookMem));
      this.memButton.setOnClickListener(this.clickListener);
    }
    TextView localTextView = (TextView)this.resultView.findViewById(R.id.StateMent);
    if ((paramInt > 0) && (paramInt < 500))
      this.memButton.setVisibility(0);
    else
      this.memButton.setVisibility(8);
    localTextView.setText(new StringBuilder("查找到的").append(paramInt).append("个结果").toString());
    if (paramInt == 0)
    {
      this.viewState = 0;
      runSearch();
      AppUtils.showLongToast("没有找到符合条件的结果");
      return;
    }
    showView(this.resultView);
  }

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

  protected final void refreshResults()
  {
    searchEngine.setModifyMode();
    showView(searchEngine.getView());
  }

  @Override
  public final void onMessage(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    switch (paramMessage.what)
    {
    case 304:
      if (this.targetPid == 0)
        this.targetPid = AppUtils.getProcessPid(this.targetPackage);
      int i = paramMessage.arg2;
      String str4 = "";
      String str5 = localBundle.getString("value");
      if (paramMessage.arg1 == 1)
      {
        str4 = new StringBuilder(String.valueOf(this.targetPid)).append(",method_start,method_normal,").append(str5).append(",").append(i).toString();
      }
      else if (paramMessage.arg1 == 3)
      {
        if (str5.contains(";"))
        {
          String str6 = str5.replace(';', '&');
          str4 = new StringBuilder(String.valueOf(this.targetPid)).append(",method_start,method_union,").append(str6).append(",").append(i).toString();
        }
      }
      else
      {
        str4 = new StringBuilder(String.valueOf(this.targetPid)).append(",method_start,method_mh,").append(i).toString();
      }
      if (this.targetPid != 0)
      {
        if (CommandServer.sendMessage("msg_findval", str4))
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
      if (this.targetPid == 0)
        this.targetPid = AppUtils.getProcessPid(this.targetPackage);
      String str2 = localBundle.getString("value");
      String str3 = new StringBuilder(String.valueOf(this.targetPid)).append(",method_next,").append(str2).append(",").append(paramMessage.arg2).toString();
      if (this.targetPid != 0)
      {
        if (CommandServer.sendMessage("msg_findval", str3))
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
      String str1 = localBundle.getString("msg");
      String content = localBundle.getString("content");
      if (str1.equals("msg_end_find"))
      {
        try
        {
          int k = Integer.parseInt(content.split(" ")[0]);
          Message localMessage3 = new Message();
          localMessage3.what = 309;
          localMessage3.setData(localBundle);
          memSearch.handler.sendMessage(localMessage3);
          // set before showResult, which turns a search that found nothing back to state 0
          this.viewState = 2;
          showResult(k);
        }
        catch (Exception localException)
        {
          AppUtils.showLongToast(localException.getMessage());
          this.viewState = 0;
          runSearch();
        }
        break;
      }
      if (str1.equals("msg_getval"))
      {
        int j = Integer.parseInt(content.split(" ")[0]);
        Message localMessage2 = new Message();
        localMessage2.what = 309;
        localMessage2.setData(localBundle);
        memSearch.handler.sendMessage(localMessage2);
        showResult(j);
        break;
      }
      if (str1.equals("msg_looknear_mem"))
      {
        Message localMessage1 = new Message();
        localMessage1.what = 309;
        localMessage1.setData(localBundle);
        memLookup.handler.sendMessage(localMessage1);
        break;
      }
      if (str1.equals("msg_modifymem"))
        CommandServer.sendMessage("msg_getval", "1");
      break;
    case 313:
      String str = new StringBuilder(String.valueOf(this.targetPid)).append(localBundle.getString("cmd")).toString();
      if ((CommandServer.sendMessage("msg_modifymem", str)) && (paramMessage.arg1 == 12))
        memLookup.handler.sendEmptyMessage(308);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onPause()
  {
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

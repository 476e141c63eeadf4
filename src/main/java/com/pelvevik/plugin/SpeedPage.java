/*
 * Changes the running speed of the target process. setSpeed combines a step from the buttons with
 * a half-step offset from a 0..10 seek bar centred at 5. The result goes to CommandServer as
 * msg_speed and is shown in the label. The layout is inflated on the first activate, and onPause
 * clears the shown value only after that.
 */
package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;
import com.pelvevik.utils.AppUtils;

public final class SpeedPage extends PluginItem
{
  /**
   * Set once the layout is built, so onPause never touches valueText before it exists.
   */
  private boolean inited = false;
  private View view = null;
  SeekBar speedBar;
  private TextView valueText = null;
  private float speed = 0.0F;
  int speedStep = 0;
  int speedOffset = 0;
  View.OnClickListener clickListener = new SpeedButtonListener(this);
  private SeekBar.OnSeekBarChangeListener seekListener = new SpeedSeekListener(this);

  public SpeedPage(String paramString, ViewGroup paramViewGroup)
  {
    super(R.drawable.ic_speed, 3, paramString, paramViewGroup);
  }

  @Override
  public final boolean activate()
  {
    if (view == null)
    {
      AppUtils.getContext();
      view = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_speed, null);
      valueText = ((TextView)view.findViewById(R.id.MainFrameSpeedValue));
      speedBar = ((SeekBar)view.findViewById(R.id.seekSpeed));
      view.findViewById(R.id.MainFrameSpeedDec).setOnClickListener(clickListener);
      view.findViewById(R.id.MainFrameSpeedInc).setOnClickListener(clickListener);
      view.findViewById(R.id.ItemResetSpeedTip).setOnClickListener(clickListener);
      inited = true;
      speedBar.setMax(10);
      speedBar.setProgress(5);
      speedBar.setOnSeekBarChangeListener(seekListener);
    }
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    showViewWithParams(view, localLayoutParams);
    return true;
  }

  @Override
  public final void onMessage(Message paramMessage)
  {
  }

  @Override
  public final void onPause()
  {
    if (inited)
    {
      this.speed = 0.0F;
      this.valueText.setText(new StringBuilder(String.valueOf(this.speed)).toString());
    }
  }

  // Speed multiplier = step + offset * 0.5; the seek bar is centred at 5
  public final void setSpeed(int step, int offset)
  {
    // If the pid is still 0 after lookup, nothing is sent: step and offset return to 0 and the bar
    // to its centre.
    if (targetPid == 0)
      targetPid = AppUtils.getProcessPid(targetPackage);
    int pid = targetPid;
    if (pid == 0)
    {
      AppUtils.showLongToast("系统进程不建议变速");
      // back to normal speed, as the bar shows it
      this.speedStep = 0;
      this.speedOffset = 0;
      this.speedBar.setProgress(5);
      return;
    }
    this.speedBar.setProgress(5 + offset);
    // E.g. step 2 and offset -3 (bar at 2) give 2 + 0.5 × -3 = 0.5, sent as "pid,0.5" and shown as
    // "0.5X".
    this.speed = (step + 0.5F * offset);
    CommandServer.sendMessage("msg_speed", pid + "," + this.speed);
    this.valueText.setText(this.speed + "X");
  }
}

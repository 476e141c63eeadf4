package com.pelvevik.plugin;

import android.media.AudioManager;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

public final class VolumePage extends PluginItem
{
  AudioManager audio;
  private View view = null;
  SeekBar volumeBar = null;
  SeekBar fineVolumeBar = null;
  private SeekBar.OnSeekBarChangeListener volumeListener = new VolumeSeekListener(this);

  public VolumePage(String paramString, ViewGroup paramViewGroup)
  {
    super(R.drawable.ic_volumn, 6, paramString, paramViewGroup);
  }

  @Override
  public final boolean activate()
  {
    if (this.view == null)
    {
      this.view = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_volumn, null);
      this.volumeBar = ((SeekBar)this.view.findViewById(R.id.ChildSpeedSeekBar));
      this.audio = ((AudioManager)AppUtils.getContext().getSystemService("audio"));
      int j = this.audio.getStreamMaxVolume(3);
      this.volumeBar.setMax(j);
      this.volumeBar.setOnSeekBarChangeListener(this.volumeListener);
      this.fineVolumeBar = ((SeekBar)this.view.findViewById(R.id.ChildSpeedSeekBar_1));
      this.fineVolumeBar.setMax(10);
      this.fineVolumeBar.setProgress(10);
      this.fineVolumeBar.setOnSeekBarChangeListener(this.volumeListener);
    }
    int i = this.audio.getStreamVolume(3);
    this.volumeBar.setProgress(i);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    showViewWithParams(this.view, localLayoutParams);
    return true;
  }

  @Override
  public final void onMessage(Message paramMessage)
  {
  }

  @Override
  public final void onPause()
  {
  }
}

package com.pelvevik.plugin;

import android.util.Log;
import android.widget.SeekBar;

import com.pelvevik.task.HlEvent;

final class VolumeSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VolumePage page;

  VolumeSeekListener(VolumePage paramVolumePage)
  {
    this.page = paramVolumePage;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if (paramSeekBar == this.page.volumeBar)
    {
      this.page.audio.setStreamVolume(3, paramInt, 0);
      return;
    }
    if (paramSeekBar == this.page.fineVolumeBar)
    {
      float f = paramInt / 10.0F;
      Log.v("devuser", "volume:" + Float.toString(f));
      HlEvent.send(VolumePage.targetPackage, "msg_setvolumn", Float.toString(f));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}

/*
 * Progress changes are routed by which bar fired. The main bar sets the music stream volume
 * directly, with no UI flags. The fine bar's 0..10 progress is scaled to 0.0..1.0 and sent to the
 * target package as msg_setvolumn.
 */
package com.pelvevik.plugin;

import android.media.AudioManager;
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
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (seekBar == this.page.volumeBar)
    {
      this.page.audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
      return;
    }
    if (seekBar == this.page.fineVolumeBar)
    {
      // E.g. progress 7 becomes 0.7, sent as "0.7".
      float volume = progress / 10.0F;
      Log.v("devuser", "volume:" + Float.toString(volume));
      HlEvent.send(VolumePage.targetPackage, "msg_setvolumn", Float.toString(volume));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}

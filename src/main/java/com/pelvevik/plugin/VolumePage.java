/*
 * Shows two audio seek bars: one bound to the device's music stream volume, and a 0..10 fine bar
 * whose changes VolumeSeekListener forwards to the target package. The layout, AudioManager and
 * bar ranges are set up on the first activate only. Every activate re-reads the music volume, so
 * the bar follows changes made elsewhere.
 */
package com.pelvevik.plugin;

import android.content.Context;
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
      this.audio = ((AudioManager)AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE));
      int maxVolume = this.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      this.volumeBar.setMax(maxVolume);
      this.volumeBar.setOnSeekBarChangeListener(this.volumeListener);
      this.fineVolumeBar = ((SeekBar)this.view.findViewById(R.id.ChildSpeedSeekBar_1));
      this.fineVolumeBar.setMax(10);
      // The fine bar starts at its maximum, 10, which the listener turns into 1.0.
      this.fineVolumeBar.setProgress(10);
      this.fineVolumeBar.setOnSeekBarChangeListener(this.volumeListener);
    }
    int volume = this.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    // If the value differs from the bar's, the listener's onProgressChanged writes this same
    // volume back to the stream.
    this.volumeBar.setProgress(volume);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    showViewWithParams(this.view, layoutParams);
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

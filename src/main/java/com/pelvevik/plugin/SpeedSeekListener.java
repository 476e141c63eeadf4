/*
 * Only the end of a drag is handled: the bar's progress minus 5 becomes the speed page's offset,
 * e.g. progress 8 gives offset 3. setSpeed is then called with the current step.
 */
package com.pelvevik.plugin;

import android.widget.SeekBar;

final class SpeedSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final SpeedPage page;

  SpeedSeekListener(SpeedPage paramSpeedPage)
  {
    this.page = paramSpeedPage;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    int progress = this.page.speedBar.getProgress();
    this.page.speedOffset = (progress - 5);
    this.page.setSpeed(this.page.speedStep, this.page.speedOffset);
  }
}

/*
 * The increase and decrease buttons move the speed page's whole-number step within -5..5, and
 * reset sets step and offset to 0. Each handled click pushes the values through
 * SpeedPage.setSpeed.
 */
package com.pelvevik.plugin;

import android.view.View;

import com.pelvevik.hl.R;

final class SpeedButtonListener
  implements View.OnClickListener
{
  final SpeedPage page;

  SpeedButtonListener(SpeedPage paramSpeedPage)
  {
    this.page = paramSpeedPage;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.MainFrameSpeedInc)
    {
      // At the limit the step is pinned rather than incremented, e.g. 5 stays 5.
      if (this.page.speedStep < 5)
      {
        this.page.speedStep++;
      }
      else
      {
        this.page.speedStep = 5;
      }
      this.page.setSpeed(this.page.speedStep, this.page.speedOffset);
      return;
    }
    if (view.getId() == R.id.MainFrameSpeedDec)
    {
      if (this.page.speedStep > -5)
      {
        this.page.speedStep--;
      }
      else
      {
        this.page.speedStep = -5;
      }
      this.page.setSpeed(this.page.speedStep, this.page.speedOffset);
      return;
    }
    if (view.getId() == R.id.ItemResetSpeedTip)
    {
      this.page.speedStep = 0;
      this.page.speedOffset = 0;
      this.page.setSpeed(this.page.speedStep, this.page.speedOffset);
    }
  }
}

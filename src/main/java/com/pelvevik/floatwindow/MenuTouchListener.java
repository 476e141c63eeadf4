package com.pelvevik.floatwindow;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener
{
  final FloatWindow window;

  MenuTouchListener(FloatWindow paramFloatWindow)
  {
    this.window = paramFloatWindow;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean ret = false;
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (this.window.menuView.getVisibility() == 0){
        this.window.menuView.setVisibility(8);
      }
      if (paramView.equals(this.window.frameView)){
        this.window.switchMode(18);
      }
      ret =  true;
    }
    
    return ret;
  }
}

/*
 * Touch handler that consumes each press: it hides an open menu and, when the pressed view is the
 * window's frame, collapses the window to mode 18. Other actions return false.
 */
package com.pelvevik.floatwindow;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener
{
  final FloatWindow window;

  MenuTouchListener(FloatWindow floatWindow)
  {
    this.window = floatWindow;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean ret = false;
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (this.window.menuView.getVisibility() == View.VISIBLE){
        this.window.menuView.setVisibility(View.GONE);
      }
      if (view.equals(this.window.frameView)){
        this.window.switchMode(18);
      }
      ret =  true;
    }
    
    return ret;
  }
}

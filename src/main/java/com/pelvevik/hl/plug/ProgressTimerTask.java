/*
 * Timer tick that posts a what=1 message to the activity's handler, so the progress refresh runs
 * on that handler's thread rather than the timer thread.
 */
package com.pelvevik.hl.plug;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask{
    final PlugDesActivity activity;
    ProgressTimerTask(PlugDesActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void run() {
		Message message=new Message();
		message.what=1;
		activity.handler.sendMessage(message);
	}

}

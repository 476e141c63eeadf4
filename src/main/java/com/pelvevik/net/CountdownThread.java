/*
 * Counts down the check timeout once per second. It stops early when CheckUpdateThread sets
 * checkFinished, then sets checkDone so a late reply is not acted on.
 */
package com.pelvevik.net;

import com.pelvevik.utils.Logger;

final class CountdownThread extends Thread
{
  final UpdateManager manager;

  CountdownThread(UpdateManager manager)
  {
    super();
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    while ((manager.releaseCountdown > 0) && (!manager.checkDone))
    {
      // The counter drops before the checkFinished test. Starting from 60, the loop gives up after
      // about 60 seconds.
      manager.releaseCountdown = (-1 + manager.releaseCountdown);
      Logger.info("releaseTime = " + manager.releaseCountdown);
      if (manager.checkFinished) {
        break;
      }
      try
      {
        sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    // Set in every case. This blocks CheckUpdateThread from handling a reply that arrives after
    // the timeout.
    manager.checkDone = true;
    Logger.info("releaseTime111 = " + manager.releaseCountdown);
    if (manager.releaseCountdown <= 0) {
      Logger.info("releaseTime222 = " + manager.releaseCountdown);
    }
  }
}

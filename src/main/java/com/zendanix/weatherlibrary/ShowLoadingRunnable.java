/*
 * Switches the home flipper to its second child (index 1), while ShowErrorRunnable uses index 2.
 */
package com.zendanix.weatherlibrary;

final class ShowLoadingRunnable implements Runnable {
  private HomeActivity homeActivity;

  ShowLoadingRunnable(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }

  @Override
  public final void run() {
    homeActivity.flipper.setDisplayedChild(1);
  }
}

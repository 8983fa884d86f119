/*
 * Switches the home flipper to its third child (index 2); ShowLoadingRunnable uses index 1, so the
 * order of the flipper's children must stay in step with both.
 */
package com.zendanix.weatherlibrary;

final class ShowErrorRunnable implements Runnable {
  private HomeActivity homeActivity;

  ShowErrorRunnable(HomeActivity homeActivity) {
    this.homeActivity = homeActivity;
  }

  @Override
  public final void run() {
    homeActivity.flipper.setDisplayedChild(2);
  }
}

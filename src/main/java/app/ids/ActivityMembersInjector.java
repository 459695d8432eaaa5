/*
 * Sets a BaseFragment's dependencies from outside: one static method passes an AnalyticsTracker to
 * injectEventHandler, and another passes the presenter of type P to injectPresenter.
 */
package app.ids;

import app.analytics2.AnalyticsTracker;

import app.base.BasePresenter;

import dagger.MembersInjector;

public final class ActivityMembersInjector<P extends BasePresenter<?, ?>>
    implements MembersInjector<BaseFragment<P>> {
  @Override
  public void injectMembers(BaseFragment<P> instance) {
    // Throws on every call, so callers must use the static methods below instead.
    throw new UnsupportedOperationException();
  }

  public static <P extends BasePresenter<?, ?>> void setActivityRouter(
      BaseFragment<P> instance, AnalyticsTracker router) {
    instance.injectEventHandler(router);
  }

  public static <P extends BasePresenter<?, ?>> void injectActivityView(
      BaseFragment<P> instance, P presenter) {
    instance.injectPresenter(presenter);
  }
}

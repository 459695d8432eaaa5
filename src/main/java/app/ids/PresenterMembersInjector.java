/*
 * Fills an MvpActivity with three dependencies through static methods: an AppsFlyerManager written
 * straight into its appsFlyer field, an AnalyticsTracker passed to setEventDispatcher, and a
 * presenter passed to setPresenter.
 */
package app.ids;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AppsFlyerManager;

import app.base.BasePresenter;

import dagger.MembersInjector;

public final class PresenterMembersInjector<P extends BasePresenter<?, ?>>
    implements MembersInjector<MvpActivity<P>> {
  @Override
  public void injectMembers(MvpActivity<P> instance) {
    throw new UnsupportedOperationException();
  }

  public static <P extends BasePresenter<?, ?>> void injectTracker(
      MvpActivity<P> instance, AppsFlyerManager tracker) {
    // The field is assigned directly rather than through a setter, unlike the tracker and
    // presenter below.
    instance.appsFlyer = tracker;
  }

  public static <P extends BasePresenter<?, ?>> void injectRouter(
      MvpActivity<P> instance, AnalyticsTracker router) {
    instance.setEventDispatcher(router);
  }

  public static <P extends BasePresenter<?, ?>> void injectView(
      MvpActivity<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}

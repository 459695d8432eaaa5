/*
 * Supplies an MvpFragment with an AnalyticsTracker through setEventDispatcher and a presenter of
 * type P through setPresenter, using static methods; the generic injectMembers entry point always
 * throws.
 */
package app.ids;

import app.analytics2.AnalyticsTracker;

import app.base.BasePresenter;

import dagger.MembersInjector;

public final class FragmentMembersInjector<P extends BasePresenter<?, ?>>
    implements MembersInjector<MvpFragment<P>> {
  @Override
  public void injectMembers(MvpFragment<P> instance) {
    // Unsupported, so only the static methods below can fill a fragment.
    throw new UnsupportedOperationException();
  }

  public static <P extends BasePresenter<?, ?>> void setFragmentRouter(
      MvpFragment<P> instance, AnalyticsTracker router) {
    instance.setEventDispatcher(router);
  }

  public static <P extends BasePresenter<?, ?>> void injectFragmentView(
      MvpFragment<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}

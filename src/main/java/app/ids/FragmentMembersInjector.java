package app.ids;

import app.analytics2.AnalyticsTracker;

import app.base.BasePresenter;

import tf.a_2;

public final class FragmentMembersInjector<P extends BasePresenter<?, ?>>
    implements a_2<MvpFragment<P>> {
  /**
   * Both methods hand the value to the fragment's setters; nothing here checks for null or
   * repeated calls.
   */
  public static <P extends BasePresenter<?, ?>> void setFragmentRouter(
      MvpFragment<P> instance, AnalyticsTracker router) {
    instance.setEventDispatcher(router);
  }

  public static <P extends BasePresenter<?, ?>> void injectFragmentView(
      MvpFragment<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}

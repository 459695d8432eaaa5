/*
 * Fills the three injected fields of App: its preferences and the dispatching injectors for
 * activities and for services. Each static method writes one field, and the generic injectMembers
 * is not supported.
 */
package app.ids;

import android.app.Activity;
import android.app.Service;

import sg.torrodex.app.App;
import sg.torrodex.app.common.prefs.AppPreferences;

import dagger.MembersInjector;

import dagger.android.DispatchingAndroidInjector;

public final class AppMembersInjector implements MembersInjector<App> {
  @Override
  public void injectMembers(App instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectPreferences(App instance, AppPreferences appPreferences) {
    // The field is written directly from another package, so it must be public on App.
    instance.preferences = appPreferences;
  }

  public static void injectActivityInjector(
      App instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(
      App instance, DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }
}

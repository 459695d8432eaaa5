package app.ids;

import android.app.Activity;
import android.app.Service;

import sg.torrodex.app.App;
import sg.torrodex.app.common.prefs.AppPreferences;

import tf.a_2;

import uf.c_2;

public final class AppMembersInjector implements a_2<App> {
  /**
   * Each method writes one field directly with no null check, so a null argument replaces any
   * earlier value.
   */
  public static void injectPreferences(App instance, AppPreferences appPreferences) {
    instance.preferences = appPreferences;
  }

  public static void injectActivityInjector(
      App instance, c_2<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(
      App instance, c_2<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }
}

/*
 * Holds MovieDetailViewModel's class name as a string map key, and keepFieldType refers to the
 * same class by type.
 */
package az.epin.watch.tv.ui.detail;

public final class MovieDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.detail.MovieDetailViewModel";

  static MovieDetailViewModel keepFieldType;
}

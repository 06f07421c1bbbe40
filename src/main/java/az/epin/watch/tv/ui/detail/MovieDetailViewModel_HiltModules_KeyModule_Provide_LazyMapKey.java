/*
 * Gives the KeyModule entry its class name key, and keepFieldType refers to MovieDetailViewModel
 * by type.
 */
package az.epin.watch.tv.ui.detail;

public final class MovieDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.detail.MovieDetailViewModel";

  static MovieDetailViewModel keepFieldType;
}

/*
 * Holds SeriesDetailViewModel's class name as the KeyModule map key, and keepFieldType refers to
 * the class by type.
 */
package az.epin.watch.tv.ui.detail;

public final class SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.detail.SeriesDetailViewModel";

  static SeriesDetailViewModel keepFieldType;
}

/*
 * Holds SeriesDetailViewModel's class name as a string key for the BindsModule entry, and
 * keepFieldType refers to the class by type.
 */
package az.epin.watch.tv.ui.detail;

public final class SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.detail.SeriesDetailViewModel";

  static SeriesDetailViewModel keepFieldType;
}

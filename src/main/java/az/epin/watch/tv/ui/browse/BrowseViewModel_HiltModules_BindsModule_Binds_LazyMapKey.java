/*
 * Holds BrowseViewModel's qualified class name for use as a lazy string map key.
 */
package az.epin.watch.tv.ui.browse;

public final class BrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BrowseViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.browse.BrowseViewModel";
}

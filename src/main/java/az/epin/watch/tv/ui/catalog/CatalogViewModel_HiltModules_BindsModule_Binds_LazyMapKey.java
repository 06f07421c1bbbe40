/*
 * Holds CatalogViewModel's qualified class name for use as a lazy string map key.
 */
package az.epin.watch.tv.ui.catalog;

public final class CatalogViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CatalogViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.catalog.CatalogViewModel";
}

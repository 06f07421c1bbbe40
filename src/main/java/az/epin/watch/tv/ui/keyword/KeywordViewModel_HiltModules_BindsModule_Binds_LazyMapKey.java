/*
 * Holds KeywordViewModel's class name as the BindsModule map key, and keepFieldType refers to the
 * class by type.
 */
package az.epin.watch.tv.ui.keyword;

public final class KeywordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.keyword.KeywordViewModel";

  static KeywordViewModel keepFieldType;
}

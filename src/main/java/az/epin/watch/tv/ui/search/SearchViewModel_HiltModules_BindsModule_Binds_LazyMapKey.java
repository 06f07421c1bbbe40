package az.epin.watch.tv.ui.search;

public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal SearchViewModel's fully qualified name, which serves as the lazy map key.
   */
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.search.SearchViewModel";

  // Keeps the key class referenced so it is not stripped.
  static SearchViewModel keepFieldType;
}

package az.epin.watch.tv.ui.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay identical to the bindings key string and SearchViewModel's qualified name.
   */
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.search.SearchViewModel";

  // Keeps the key class referenced so it is not stripped.
  static SearchViewModel keepFieldType;
}

/*
 * Holds TvPairingViewModel's qualified class name for use as a lazy string map key.
 */
package az.epin.watch.tv.ui.auth;

public final class TvPairingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TvPairingViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.auth.TvPairingViewModel";
}

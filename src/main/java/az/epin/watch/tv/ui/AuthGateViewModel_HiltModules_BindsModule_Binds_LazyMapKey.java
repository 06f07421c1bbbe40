/*
 * Holds AuthGateViewModel's qualified class name for use as a lazy string map key.
 */
package az.epin.watch.tv.ui;

public final class AuthGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthGateViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.AuthGateViewModel";
}

/*
 * Holds ProfileGateViewModel's full class name as a string, next to an unassigned field of that
 * type.
 */
package az.epin.watch.tv.ui.profiles;

public final class ProfileGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileGateViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.profiles.ProfileGateViewModel";
}

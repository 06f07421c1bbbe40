/*
 * Holds ProfileViewModel's full class name as a string, next to an unassigned field of that type.
 */
package az.epin.watch.tv.ui.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.profile.ProfileViewModel";
}

/*
 * Holds ProfilesViewModel's full class name as a string, next to an unassigned field of that type.
 */
package az.epin.watch.tv.ui.profiles;

public final class ProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfilesViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.profiles.ProfilesViewModel";
}

/*
 * Holds PlayerViewModel's full class name as a string, next to an unassigned field of that type.
 */
package az.epin.watch.tv.ui.player;

public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "az.epin.watch.tv.ui.player.PlayerViewModel";
}

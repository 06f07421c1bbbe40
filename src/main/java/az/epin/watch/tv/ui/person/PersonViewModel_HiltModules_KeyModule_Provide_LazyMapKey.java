/*
 * Holds PersonViewModel's class name as the KeyModule map key, and keepFieldType refers to the
 * class by type.
 */
package az.epin.watch.tv.ui.person;

public final class PersonViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "az.epin.watch.tv.ui.person.PersonViewModel";

  static PersonViewModel keepFieldType;
}

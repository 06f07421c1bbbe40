/*
 * Exposes the key-set entry for ProfileGateViewModel as a Factory. The create method returns one
 * shared instance kept in InstanceHolder, and get() and provide() both return KeyModule.provide(),
 * which is always true.
 */
package az.epin.watch.tv.ui.profiles;

import dagger.internal.Factory;

public final class ProfileGateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileGateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileGateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder on the first call to create(), so the single instance is built
   * once with no explicit locking.
   */
  private static final class InstanceHolder {
    private static final ProfileGateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileGateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Declares the injection method for MainActivity, which ActivityC implements.
 */
package az.epin.watch.tv;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

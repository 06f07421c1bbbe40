/*
 * Declares the injection method for TvApp, which SingletonC implements.
 */
package az.epin.watch.tv;

public interface TvApp_GeneratedInjector {
  void injectTvApp(TvApp tvApp);
}

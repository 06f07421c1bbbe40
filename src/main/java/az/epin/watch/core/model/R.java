package az.epin.watch.core.model;

public final class R {
  private R() {
  }
}

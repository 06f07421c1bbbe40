package az.epin.watch.core.data;

public final class R {
  private R() {
  }
}

package az.epin.watch.core.network;

public final class R {
  private R() {
  }
}

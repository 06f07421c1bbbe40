package az.epin.watch.core.player;

public final class R {
  private R() {
  }
}

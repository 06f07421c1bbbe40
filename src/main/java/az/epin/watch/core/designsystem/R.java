package az.epin.watch.core.designsystem;

public final class R {
  private R() {
  }

  public static final class raw {
    public static int intro = 0x7f0d0000;

    private raw() {
    }
  }
}

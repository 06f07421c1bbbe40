package az.epin.watch.tv;

public final class R {
  private R() {
  }

  public static final class color {
    public static int bg_base = 0x7f050002;

    public static int indigo = 0x7f05000c;

    public static int white = 0x7f050014;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_epinwatch_logo = 0x7f070059;

    public static int ic_launcher = 0x7f07005a;

    public static int tv_banner = 0x7f0700b4;

    private drawable() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f0e0001;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_EpinWatch_Tv = 0x7f0f002f;

    private style() {
    }
  }
}

package hovn.app.YK;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}

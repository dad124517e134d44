package com.zaldavex.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 2131099945;

    public static int launch_background_color = 2131099946;

    public static int one_payu_baseTextColor = 2131100439;

    public static int one_payu_colorAccent = 2131100440;

    public static int one_payu_colorPrimary = 2131100441;

    public static int one_payu_colorPrimaryDark = 2131100442;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_logo = 2131230819;

    public static int ic_notifications = 2131231045;

    public static int launch_background = 2131231050;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int com_crashlytics_android_build_id = 2131886354;

    public static int default_web_client_id = 2131886384;

    public static int gcm_defaultSenderId = 2131886493;

    public static int google_api_key = 2131886494;

    public static int google_app_id = 2131886495;

    public static int google_crash_reporting_api_key = 2131886496;

    public static int google_storage_bucket = 2131886497;

    public static int project_id = 2131887647;
  }

  public static final class style {
    private style() {}

    public static int LaunchTheme = 2131951951;

    public static int NormalTheme = 2131951971;
  }

  public static final class xml {
    private xml() {}

    public static int provider_paths = 2132082695;
  }
}

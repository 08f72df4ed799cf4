package com.galnetra.gundambattle.mycard;

public final class R {

    private R() {}

    public static final class color {
        public static int colorAccent                = 0x7f050030;
        public static int colorPrimary               = 0x7f050031;
        public static int colorPrimaryDark           = 0x7f050032;
        public static int ic_launcher_background     = 0x7f050059;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher                = 0x7f0d0000;
        public static int ic_launcher_foreground     = 0x7f0d0001;
        public static int ic_launcher_round          = 0x7f0d0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name                   = 0x7f0e0030;
        public static int facebook_app_id            = 0x7f0e0063;
        public static int facebook_client_token      = 0x7f0e0064;
        public static int fb_login_protocol_scheme   = 0x7f0e0065;
        public static int module_characters          = 0x7f0e006e;
        public static int module_initial             = 0x7f0e006f;
        public static int module_ui_common           = 0x7f0e0070;
        public static int module_ui_hcn              = 0x7f0e0071;
        public static int module_ui_kr               = 0x7f0e0072;
        public static int module_ui_others           = 0x7f0e0073;
        public static int module_ui_tcn              = 0x7f0e0074;
        public static int module_videos              = 0x7f0e0075;

        private string() {}
    }

    public static final class style {
        public static int AppTheme                   = 0x7f0f0005;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config    = 0x7f110003;

        private xml() {}
    }
}

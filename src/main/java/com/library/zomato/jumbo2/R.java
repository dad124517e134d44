package com.library.zomato.jumbo2;

public final class R {
    private R() {
    }

    public static final class bool {
        private bool() {
        }

        public static int enable_system_alarm_service_default = 2131034122;
        public static int enable_system_foreground_service_default = 2131034123;
        public static int enable_system_job_service_default = 2131034124;
        public static int workmanager_test_configuration = 2131034128;
    }

    public static final class string {
        private string() {
        }

        public static int androidx_startup = 2131886180;
    }
}

package io.torbetia.scribeupsdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_arrow_back = 2131231079;

        public static int ic_close = 2131231089;

        public static int ic_refresh = 2131231105;

        private drawable() {
        }
    }

    public static final class font {
        public static int plus_jakarta_sans = 2131296260;

        public static int plus_jakarta_sans_bold = 2131296261;

        public static int plus_jakarta_sans_regular = 2131296262;

        private font() {
        }
    }

    public static final class id {
        public static int closeButton = 2131362050;

        public static int fragment_merchant_login = 2131362357;

        public static int fragment_subscription_manager = 2131362358;

        public static int header = 2131362391;

        public static int refreshButton = 2131362727;

        public static int titleTextView = 2131362946;

        public static int webView = 2131363095;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_merchant_login = 2131558504;

        public static int fragment_subscription_manager = 2131558507;

        private layout() {
        }
    }

    public static final class style {
        public static int ExitButtonStyle = 2132083173;

        private style() {
        }
    }
}

package com.dorratro.sdk;

public final class R {

    public static final class layout {
        public static final int activity_launch = 2130968576;
        public static final int tips_dialog_layout = 2130968577;
    }

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorPrimary = 2130771969;
        public static final int colorPrimaryDark = 2130771970;
        public static final int gray = 2130771971;
        public static final int tips_bg = 2130771972;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
        public static final int tips_d_cancel_text = 2130837505;
        public static final int tips_d_confirm_text = 2130837506;
        public static final int tips_dialog_bg = 2130837507;
        public static final int tips_dialog_cancel = 2130837508;
        public static final int tips_dialog_cancel_down = 2130837509;
        public static final int tips_dialog_confirm = 2130837510;
        public static final int tips_dialog_confirm_down = 2130837511;
    }

    public static final class id {
        public static final int dialog_btn_cancel = 2130903040;
        public static final int dialog_btn_confirm = 2130903041;
        public static final int dialog_content = 2130903042;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int tips_dialog = 2131099648;
    }
}

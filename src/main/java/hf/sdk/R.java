package hf.sdk;

public final class R {
    public static final class drawable {
        public static final int hf_commonsdk_dialog_bg = 2130837549;
        public static final int hf_commonsdk_dialog_tip = 2130837550;
    }

    public static final class id {
        public static final int confi = 2131230819;
        public static final int hf_common_sv_content = 2131230808;
        public static final int hf_commonsdk_dialog_re = 2131230807;
        public static final int hf_commonsdk_line = 2131230809;
        public static final int hf_commonsdk_tv_comfi = 2131230812;
        public static final int hf_commonsdk_tv_content = 2131230811;
        public static final int hf_commonsdk_tv_title = 2131230810;
        public static final int img = 2131230816;
        public static final int ll = 2131230814;
        public static final int rl_confrim = 2131230818;
        public static final int root = 2131230813;
        public static final int tv_msg = 2131230817;
        public static final int tv_title = 2131230815;
    }

    public static final class layout {
        public static final int hf_commonsdk_ndialog = 2130903069;
        public static final int hf_commonsdk_wdialog = 2130903070;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }
}

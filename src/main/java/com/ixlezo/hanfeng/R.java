package com.ixlezo.hanfeng;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int eui_black = 2131165191;
        public static final int eui_deepblue = 2131165189;
        public static final int eui_deepgray = 2131165201;
        public static final int eui_deepgreen = 2131165196;
        public static final int eui_deeporange = 2131165193;
        public static final int eui_deepred = 2131165202;
        public static final int eui_deepyellow = 2131165203;
        public static final int eui_easyblack = 2131165192;
        public static final int eui_easyblue = 2131165186;
        public static final int eui_easyblue2 = 2131165187;
        public static final int eui_easyblue3 = 2131165188;
        public static final int eui_easygray = 2131165200;
        public static final int eui_easygreen = 2131165197;
        public static final int eui_easygreen2 = 2131165198;
        public static final int eui_easygreen3 = 2131165199;
        public static final int eui_easyorange = 2131165194;
        public static final int eui_easyorange2 = 2131165195;
        public static final int eui_easyyellow = 2131165204;
        public static final int eui_hint_color = 2131165205;
        public static final int eui_hintblack = 2131165190;
        public static final int eui_main_indicator_selector_text = 2131165206;
        public static final int eui_transparent = 2131165185;
        public static final int eui_white = 2131165184;
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int demo_ic_launcher = 2130837506;
        public static final int eui_account_more = 2130837507;
        public static final int eui_arrow_down = 2130837508;
        public static final int eui_arrow_up = 2130837509;
        public static final int eui_auto_login_img = 2130837510;
        public static final int eui_back = 2130837511;
        public static final int eui_button_bg = 2130837512;
        public static final int eui_check_box_checked = 2130837513;
        public static final int eui_checkbox_normal = 2130837514;
        public static final int eui_checkbox_selector = 2130837515;
        public static final int eui_close = 2130837516;
        public static final int eui_close4 = 2130837517;
        public static final int eui_delete_user = 2130837518;
        public static final int eui_dialog_bg = 2130837519;
        public static final int eui_dialog_circular_white_bg = 2130837520;
        public static final int eui_dialog_photo_bg = 2130837521;
        public static final int eui_download_bg = 2130837522;
        public static final int eui_edit_bg = 2130837523;
        public static final int eui_exit_exit_bg = 2130837524;
        public static final int eui_exit_exit_tvbg = 2130837525;
        public static final int eui_exit_gonglve = 2130837526;
        public static final int eui_eye_close = 2130837527;
        public static final int eui_eye_open = 2130837528;
        public static final int eui_floatwindow_tips_left = 2130837529;
        public static final int eui_floatwindow_tips_right = 2130837530;
        public static final int eui_forget_tips_bg = 2130837531;
        public static final int eui_history_account_divider = 2130837532;
        public static final int eui_history_item_dot = 2130837533;
        public static final int eui_history_ppw_bg = 2130837534;
        public static final int eui_login_bg = 2130837535;
        public static final int eui_login_history_list_item_dot = 2130837536;
        public static final int eui_login_main_indicator_radiobutton_background_selector = 2130837537;
        public static final int eui_notice_bg = 2130837538;
        public static final int eui_redcode_round_bg = 2130837539;
        public static final int eui_redcode_wrapround_bg = 2130837540;
        public static final int eui_register_accountpwd_bg = 2130837541;
        public static final int eui_register_cancel_bg = 2130837542;
        public static final int eui_register_suc_savepic = 2130837543;
        public static final int eui_register_suc_success = 2130837544;
        public static final int eui_retangle = 2130837545;
        public static final int eui_round_blue = 2130837546;
        public static final int eui_text_edging = 2130837547;
        public static final int eui_text_edging_blue = 2130837548;
        public static final int eui_update_submit_bg = 2130837549;
        public static final int eui_yes = 2130837550;
        public static final int hf_commonsdk_dialog_bg = 2130837551;
        public static final int hf_commonsdk_dialog_tip = 2130837552;
        public static final int hf_commonsdk_welecome = 2130837553;
        public static final int hf_commonsdk_welecome_land = 2130837554;
        public static final int ic_launcher = 2130837505;
        public static final int jpush_notification_icon = 2130837555;
        public static final int nano_ic_loading = 2130837556;
        public static final int nano_ic_loading_bg = 2130837557;
        public static final int nano_progress_bar_drawable = 2130837558;
    }

    public static final class id {
        public static final int btn_countdown_eui = 2131230781;
        public static final int btn_exit = 2131230820;
        public static final int btn_login = 2131230815;
        public static final int btn_logout = 2131230818;
        public static final int btn_pay = 2131230817;
        public static final int btn_submit = 2131230821;
        public static final int btn_switch = 2131230819;
        public static final int btn_time_down = 2131230737;
        public static final int cb_agree_pro_eui = 2131230776;
        public static final int cb_auto_login_eui = 2131230771;
        public static final int confi = 2131230812;
        public static final int et_accountlogin_account_eui = 2131230750;
        public static final int et_accountlogin_pw_eui = 2131230751;
        public static final int et_eui_login_phone = 2131230779;
        public static final int et_eui_login_vercode = 2131230780;
        public static final int et_password1 = 2131230788;
        public static final int et_password2 = 2131230789;
        public static final int et_phone_number = 2131230735;
        public static final int et_sms_verify = 2131230736;
        public static final int et_username = 2131230786;
        public static final int et_verifycode = 2131230790;
        public static final int eui_cancel = 2131230785;
        public static final int eui_float_dot = 2131230747;
        public static final int eui_float_tips = 2131230748;
        public static final int eui_game_sdk_account_login_btn = 2131230768;
        public static final int eui_game_sdk_phone_login_btn = 2131230769;
        public static final int eui_login_main_container = 2131230770;
        public static final int eui_login_main_radio_group = 2131230767;
        public static final int eui_main_head = 2131230766;
        public static final int eui_notice_text = 2131230782;
        public static final int eui_register_account_tips = 2131230787;
        public static final int eui_take_photo = 2131230783;
        public static final int eui_take_pic = 2131230784;
        public static final int eui_title_name = 2131230796;
        public static final int exit = 2131230827;
        public static final int fl_content = 2131230721;
        public static final int fl_list_delete_user = 2131230762;
        public static final int fl_main_content = 2131230765;
        public static final int float_id = 2131230746;
        public static final int h5_close = 2131230757;
        public static final int hf_common_sv_content = 2131230801;
        public static final int hf_commonsdk_dialog_re = 2131230800;
        public static final int hf_commonsdk_line = 2131230802;
        public static final int hf_commonsdk_tv_comfi = 2131230805;
        public static final int hf_commonsdk_tv_content = 2131230804;
        public static final int hf_commonsdk_tv_title = 2131230803;
        public static final int history_accont_icon = 2131230742;
        public static final int history_account_user = 2131230743;
        public static final int history_accunt_item = 2131230741;
        public static final int history_rly = 2131230794;
        public static final int img = 2131230809;
        public static final int item_history_del = 2131230744;
        public static final int iv_ad = 2131230725;
        public static final int iv_bg = 2131230814;
        public static final int iv_close = 2131230724;
        public static final int iv_exit_logo = 2131230722;
        public static final int iv_list_dot = 2131230759;
        public static final int iv_logo = 2131230758;
        public static final int ll = 2131230807;
        public static final int ll_content = 2131230813;
        public static final int loading_progress = 2131230749;
        public static final int lv_history_account = 2131230740;
        public static final int money_et = 2131230816;
        public static final int monk_relative_root = 2131230745;
        public static final int nano_progress_msg = 2131230826;
        public static final int pb_update_progress = 2131230797;
        public static final int result = 2131230825;
        public static final int rl_agree_pro = 2131230775;
        public static final int rl_confrim = 2131230811;
        public static final int rl_root = 2131230763;
        public static final int rl_title_back_eui = 2131230795;
        public static final int root = 2131230806;
        public static final int root_keyboard = 2131230720;
        public static final int sid = 2131230822;
        public static final int tv_account_pre = 2131230729;
        public static final int tv_account_reg_eui = 2131230756;
        public static final int tv_agreepro = 2131230777;
        public static final int tv_autologin = 2131230772;
        public static final int tv_cancel = 2131230733;
        public static final int tv_close = 2131230764;
        public static final int tv_exit = 2131230728;
        public static final int tv_exit_title = 2131230723;
        public static final int tv_fast_password = 2131230732;
        public static final int tv_fast_reg_game_eui = 2131230755;
        public static final int tv_fast_username = 2131230730;
        public static final int tv_find_tips = 2131230739;
        public static final int tv_forget_pw_eui = 2131230773;
        public static final int tv_gift = 2131230726;
        public static final int tv_introduction = 2131230727;
        public static final int tv_list_user_lastgame = 2131230761;
        public static final int tv_list_userid = 2131230760;
        public static final int tv_login_auto_change_account = 2131230754;
        public static final int tv_login_auto_username = 2131230752;
        public static final int tv_login_msg = 2131230753;
        public static final int tv_login_submit_eui = 2131230774;
        public static final int tv_msg = 2131230810;
        public static final int tv_next_step = 2131230738;
        public static final int tv_password_pre = 2131230731;
        public static final int tv_protocal_eui = 2131230778;
        public static final int tv_reg_submit = 2131230792;
        public static final int tv_reset_submit = 2131230793;
        public static final int tv_store_image = 2131230734;
        public static final int tv_title = 2131230808;
        public static final int tv_update_now = 2131230799;
        public static final int tv_update_tip = 2131230798;
        public static final int tv_verifycode = 2131230791;
        public static final int uid = 2131230824;
        public static final int uidtmp = 2131230823;
        public static final int zone = 2131230828;
    }

    public static final class layout {
        public static final int activity_main = 2131034144;
        public static final int eui_account = 2131034112;
        public static final int eui_exit_dialog = 2131034113;
        public static final int eui_fast_register_succcess = 2131034114;
        public static final int eui_forget_password = 2131034115;
        public static final int eui_history_account_layout = 2131034116;
        public static final int eui_item_history_account = 2131034117;
        public static final int eui_layout_floatview = 2131034118;
        public static final int eui_loading = 2131034119;
        public static final int eui_login_account_fragment = 2131034120;
        public static final int eui_login_auto = 2131034121;
        public static final int eui_login_footer = 2131034122;
        public static final int eui_login_h5_ad = 2131034123;
        public static final int eui_login_header = 2131034124;
        public static final int eui_login_history_list_item = 2131034125;
        public static final int eui_login_img_ad = 2131034126;
        public static final int eui_login_main_activity = 2131034127;
        public static final int eui_login_main_fragment = 2131034128;
        public static final int eui_login_mid = 2131034129;
        public static final int eui_login_phone_fragment = 2131034130;
        public static final int eui_notice = 2131034131;
        public static final int eui_pay_main = 2131034132;
        public static final int eui_photo_dialog = 2131034133;
        public static final int eui_protocal = 2131034134;
        public static final int eui_register_account = 2131034135;
        public static final int eui_reset_password = 2131034136;
        public static final int eui_title = 2131034137;
        public static final int eui_update_download = 2131034138;
        public static final int eui_update_tips = 2131034139;
        public static final int hf_commonsdk_ndialog = 2131034140;
        public static final int hf_commonsdk_wdialog = 2131034141;
        public static final int hfdemo_activity_main = 2131034142;
        public static final int nano_progress_dialog = 2131034143;
    }

    public static final class string {
        public static final int app_name = 2130903040;
        public static final int eui_app_name = 2130903041;
        public static final int eui_filter_code = 2130903042;
    }

    public static final class style {
        public static final int AppBaseTheme = 2130968576;
        public static final int AppTheme = 2130968577;
        public static final int EUI_EDITTEXT_NORMAL = 2130968579;
        public static final int Eui_Button_bg = 2130968580;
        public static final int UnityThemeSelector = 2130968578;
        public static final int nano_progress_dialog_style = 2130968581;
    }

    public static final class xml {
        public static final int hf_file_paths = 2131099648;
    }
}

package com.valmetra.sdk;

public final class R {

    public static final class color {
        public static final int propress_text = 2131099648;
        public static final int tips_bg_color = 2131099649;
        public static final int tips_btn_text = 2131099650;
        public static final int title_bg = 2131099651;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int dip2pix = 2131165188;
        public static final int popmenu_width = 2131165186;
        public static final int popmenu_yoff = 2131165187;
    }

    public static final class drawable {
        public static final int adwall_app_icon = 2130837513;
        public static final int adwall_botton_bg = 2130837514;
        public static final int adwall_botton_normal = 2130837515;
        public static final int adwall_botton_press = 2130837516;
        public static final int adwall_btn_return_d = 2130837517;
        public static final int adwall_btn_return_d_pre = 2130837518;
        public static final int adwall_btn_return_symbol = 2130837519;
        public static final int adwall_color_progressbar = 2130837520;
        public static final int adwall_comm_detail_none = 2130837521;
        public static final int adwall_dialog_btn_disable = 2130837522;
        public static final int adwall_group_divider = 2130837523;
        public static final int adwall_icon = 2130837524;
        public static final int adwall_menubg = 2130837525;
        public static final int adwall_tips_botton_bg = 2130837526;
        public static final int adwall_tips_botton_normal = 2130837527;
        public static final int adwall_tips_botton_press = 2130837528;
        public static final int adwall_title_icon = 2130837529;
        public static final int adwall_toast_dialog = 2130837530;
        public static final int ic_launcher = 2130837537;
    }

    public static final class id {
        public static final int LinearLayout1 = 2131492878;
        public static final int RelativeLayout1 = 2131492885;
        public static final int adVer_comm_back = 2131492887;
        public static final int adVer_comm_head = 2131492886;
        public static final int adVer_comm_title = 2131492888;
        public static final int adVer_ssfee = 2131492875;
        public static final int adVer_type = 2131492890;
        public static final int adVer_webView = 2131492879;
        public static final int comm_back = 2131492873;
        public static final int comm_head = 2131492872;
        public static final int comm_title = 2131492874;
        public static final int cpi_btn_state = 2131492881;
        public static final int cpi_down_proess_view = 2131492882;
        public static final int cpi_down_progress = 2131492884;
        public static final int cpi_down_progressBar = 2131492883;
        public static final int cpi_view = 2131492880;
        public static final int hotalk_menu_listview = 2131493074;
        public static final int hotalk_menu_view_layout = 2131492899;
        public static final int imageView1 = 2131492892;
        public static final int img_title_icon = 2131492889;
        public static final int include1 = 2131492876;
        public static final int menu_listview = 2131492900;
        public static final int pop_menu_listview = 2131492897;
        public static final int pop_menu_view_layout = 2131492896;
        public static final int progressBar2 = 2131492898;
        public static final int textView1 = 2131492893;
        public static final int textview = 2131492901;
        public static final int tip_btn_help = 2131492895;
        public static final int tip_btn_ideaback = 2131492894;
        public static final int tips_view = 2131492891;
        public static final int webView1 = 2131492877;
    }

    public static final class layout {
        public static final int adwall_activity_comm_head = 2130903042;
        public static final int adwall_activity_help = 2130903043;
        public static final int adwall_activity_task_details = 2130903044;
        public static final int adwall_activity_task_wall = 2130903045;
        public static final int adwall_adv_pop_menu_item_view = 2130903046;
        public static final int adwall_adv_pop_menu_view = 2130903047;
        public static final int adwall_dialog_window = 2130903048;
        public static final int adwall_poplist = 2130903049;
        public static final int adwall_showpoplist = 2130903050;
    }

    public static final class menu {
        public static final int adv_pop_menu_view = 2131427328;
    }

    public static final class raw {
        public static final int help = 2131034112;
        public static final int help_hk = 2131034113;
    }

    public static final class string {
        public static final int offwow_3G_netwrok_tips = 2131230730;
        public static final int offwow_app_name = 2131230720;
        public static final int offwow_cpi_dnowload = 2131230731;
        public static final int offwow_cpi_examination_rebate = 2131230736;
        public static final int offwow_cpi_intall_app = 2131230739;
        public static final int offwow_cpi_sign = 2131230732;
        public static final int offwow_cpi_user_checked = 2131230737;
        public static final int offwow_cpi_user_checked_rebate = 2131230738;
        public static final int offwow_dialog_btn = 2131230723;
        public static final int offwow_dialog_msg = 2131230722;
        public static final int offwow_dialog_title = 2131230721;
        public static final int offwow_headTitle = 2131230743;
        public static final int offwow_proceed_download = 2131230729;
        public static final int offwow_task_deails = 2131230733;
        public static final int offwow_task_lv = 2131230744;
        public static final int offwow_task_noheshi = 2131230734;
        public static final int offwow_task_sure = 2131230735;
        public static final int offwow_tips_btn_opinion = 2131230741;
        public static final int offwow_tips_help = 2131230742;
        public static final int offwow_tips_text = 2131230740;
        public static final int offwow_type_all = 2131230745;
        public static final int offwow_type_dowm = 2131230725;
        public static final int offwow_type_shape_dowm = 2131230727;
        public static final int offwow_type_shape_up = 2131230726;
        public static final int offwow_type_up = 2131230724;
        public static final int offwow_wu_network = 2131230728;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int adwall_botton_style = 2131296258;
        public static final int adwall_customDialog = 2131296259;
        public static final int sdkAppTheme = 2131296257;
    }
}

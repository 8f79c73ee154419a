package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

public final class R {

    public static final class anim {
        public static int slide_in = 2130772002;
        public static int slide_out = 2130772003;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int blak = 2131034146;
        public static int button_background_color = 2131034157;
        public static int colorAccent = 2131034165;
        public static int colorPrimary = 2131034166;
        public static int darker_gray = 2131034178;
        public static int gray = 2131034225;
        public static int grayf = 2131034226;
        public static int green = 2131034227;
        public static int greenf = 2131034228;
        public static int ic_launcher_background = 2131034231;
        public static int in_app_snack_bar_text_color = 2131034232;
        public static int indicator_color = 2131034233;
        public static int indicator_selected_text_color = 2131034234;
        public static int mainthem = 2131034288;
        public static int material_action_color = 2131034289;
        public static int material_background_color = 2131034290;
        public static int material_icon_color = 2131034304;
        public static int material_subtitle_color = 2131034321;
        public static int material_title_color = 2131034327;
        public static int purple_200 = 2131034390;
        public static int purple_500 = 2131034391;
        public static int purple_700 = 2131034392;
        public static int red = 2131034394;
        public static int status = 2131034401;
        public static int switch_checked = 2131034402;
        public static int switch_unchecked = 2131034409;
        public static int teal_200 = 2131034410;
        public static int teal_700 = 2131034411;
        public static int textgray = 2131034414;
        public static int white = 2131034417;

        private color() {
        }
    }

    public static final class dimen {
        public static int image_height = 2131099804;
        public static int image_width = 2131099805;
        public static int padding = 2131100274;
        public static int text_size_title = 2131100284;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int a_inactive_option_background = 2131165191;
        public static int active_option_background = 2131165271;
        public static int ad_background = 2131165272;
        public static int ad_bg = 2131165273;
        public static int back = 2131165279;
        public static int background_gradient = 2131165280;
        public static int baseline_circle_notification = 2131165281;
        public static int baseline_dangerous_24 = 2131165282;
        public static int baseline_double_arrow_24 = 2131165283;
        public static int bg_grd = 2131165284;
        public static int bgrefresh = 2131165285;
        public static int button_cancel_gradient = 2131165294;
        public static int button_yes_gradient = 2131165295;
        public static int card_shape = 2131165296;
        public static int copy = 2131165316;
        public static int custom_notification_background = 2131165317;
        public static int dialog_background = 2131165324;
        public static int dns2 = 2131165325;
        public static int double_arrow_24 = 2131165326;
        public static int floating = 2131165327;
        public static int floating_background = 2131165328;
        public static int gradient_text_color = 2131165331;
        public static int head1 = 2131165332;
        public static int ic_auto_switch = 2131165333;
        public static int ic_floating = 2131165335;
        public static int ic_launcher_background = 2131165337;
        public static int ic_launcher_foreground = 2131165338;
        public static int ic_notification = 2131165343;
        public static int ic_overl = 2131165344;
        public static int ic_settings = 2131165345;
        public static int ic_turnoffblock = 2131165346;
        public static int ic_vpn_notification = 2131165347;
        public static int ic_widget = 2131165348;
        public static int icon_bg = 2131165349;
        public static int item_bg = 2131165350;
        public static int noti = 2131165421;
        public static int rounded_bg = 2131165436;
        public static int rounded_corner = 2131165437;
        public static int rounded_square = 2131165438;
        public static int splash_background = 2131165439;
        public static int st1 = 2131165440;
        public static int st2 = 2131165441;
        public static int st4 = 2131165442;
        public static int st5 = 2131165443;
        public static int st6 = 2131165444;
        public static int stop = 2131165445;
        public static int title_bg = 2131165448;
        public static int toast_background = 2131165449;
        public static int vpn1 = 2131165452;
        public static int wid = 2131165453;
        public static int widget_background = 2131165454;
        public static int widget_off_background = 2131165455;
        public static int widget_on_background = 2131165456;

        private drawable() {
        }
    }

    public static final class id {
        public static int AdBlockerFeature = 2131296257;
        public static int adBlockedcount = 2131296338;
        public static int ad_view_container = 2131296339;
        public static int appIcon = 2131296352;
        public static int appName = 2131296353;
        public static int appSwitch = 2131296354;
        public static int app_logo = 2131296355;
        public static int app_name = 2131296356;
        public static int back_ = 2131296364;
        public static int banner_1 = 2131296369;
        public static int banner_10 = 2131296370;
        public static int banner_2 = 2131296371;
        public static int banner_3 = 2131296372;
        public static int banner_4 = 2131296373;
        public static int banner_5 = 2131296374;
        public static int banner_6 = 2131296375;
        public static int banner_7 = 2131296376;
        public static int banner_8 = 2131296377;
        public static int banner_9 = 2131296378;
        public static int blockingStatusText = 2131296388;
        public static int btnContinue = 2131296409;
        public static int btn_cancel = 2131296410;
        public static int btn_continue = 2131296411;
        public static int btn_exit = 2131296412;
        public static int btn_settings = 2131296413;
        public static int btn_stop = 2131296414;
        public static int button_close = 2131296417;
        public static int copy = 2131296464;
        public static int countad = 2131296466;
        public static int countview = 2131296468;
        public static int currecttime = 2131296469;
        public static int custom_action_bar = 2131296474;
        public static int datambcount = 2131296477;
        public static int datasaveswitch = 2131296478;
        public static int datatext = 2131296479;
        public static int dialog_icon = 2131296506;
        public static int dialog_message = 2131296507;
        public static int dns = 2131296516;
        public static int dnsCardView = 2131296517;
        public static int downloadSpeedTextView = 2131296518;
        public static int enable_disable = 2131296535;
        public static int enable_sleep = 2131296536;
        public static int exit_message = 2131296545;
        public static int fab_toggle_ad_block = 2131296550;
        public static int floatin_to_on_off_vpn = 2131296560;
        public static int floating_im = 2131296562;
        public static int floating_switch = 2131296563;
        public static int fragment_container = 2131296566;
        public static int ftext = 2131296569;
        public static int gameImageView = 2131296570;
        public static int header_layout = 2131296608;
        public static int horizontal_guideline_bottom = 2131296614;
        public static int horizontal_guideline_top = 2131296615;
        public static int icon_noti = 2131296620;
        public static int im2 = 2131296625;
        public static int im3 = 2131296626;
        public static int im4 = 2131296627;
        public static int im8 = 2131296628;
        public static int iv10 = 2131296642;
        public static int iv2 = 2131296643;
        public static int iv4 = 2131296644;
        public static int iv6 = 2131296645;
        public static int iv8 = 2131296646;
        public static int iv_image = 2131296647;
        public static int last = 2131296654;
        public static int lastq = 2131296655;
        public static int llAdBlockerPro = 2131296698;
        public static int loaddata = 2131296699;
        public static int lottieAnimation = 2131296701;
        public static int m1 = 2131296703;
        public static int m2 = 2131296704;
        public static int mid = 2131296743;
        public static int nested_scroll_view = 2131296780;
        public static int next = 2131296784;
        public static int note = 2131296790;
        public static int notification_text = 2131296794;
        public static int notification_title = 2131296795;
        public static int op = 2131296803;
        public static int openseting = 2131296804;
        public static int progressBar = 2131296831;
        public static int recyclerView = 2131296837;
        public static int right_side_buttons = 2131296846;
        public static int show = 2131296883;
        public static int splash_activity_image = 2131296900;
        public static int splash_activity_subtitle = 2131296901;
        public static int splash_activity_title = 2131296902;
        public static int sttsText = 2131296922;
        public static int sttusbar = 2131296923;
        public static int swipeRefreshLayout = 2131296927;
        public static int switch_adblock_count_floting = 2131296928;
        public static int switch_on_off = 2131296929;
        public static int switch_on_off_sleep = 2131296930;
        public static int t1 = 2131296931;
        public static int t3 = 2131296932;
        public static int t4 = 2131296933;
        public static int t5 = 2131296934;
        public static int t7 = 2131296935;
        public static int tabLayout = 2131296936;
        public static int test = 2131296951;
        public static int title_text = 2131296979;
        public static int toast_icon = 2131296980;
        public static int toast_message = 2131296981;
        public static int totalDataTextView = 2131296985;
        public static int tt1 = 2131296998;
        public static int tt2 = 2131296999;
        public static int tt3 = 2131297000;
        public static int tt4 = 2131297001;
        public static int tvBlockingStatus = 2131297002;
        public static int tv_advaced = 2131297003;
        public static int tv_autoonof = 2131297004;
        public static int tv_fiion = 2131297005;
        public static int tv_fion = 2131297006;
        public static int tv_firpion = 2131297007;
        public static int tv_first_opion = 2131297008;
        public static int tv_info = 2131297009;
        public static int tv_notification = 2131297010;
        public static int tv_short = 2131297011;
        public static int tv_tile = 2131297012;
        public static int tv_warning = 2131297013;
        public static int uploadSpeedTextView = 2131297018;
        public static int v3 = 2131297020;
        public static int v5 = 2131297021;
        public static int v7 = 2131297022;
        public static int v9 = 2131297023;
        public static int vertical_guideline = 2131297024;
        public static int viewPager = 2131297028;
        public static int vpnCardView = 2131297037;
        public static int widget_icon = 2131297040;
        public static int widget_icon1 = 2131297041;
        public static int widget_status = 2131297042;
        public static int widget_toggle = 2131297043;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_dns = 2131492892;
        public static int activity_ignore_ad_block = 2131492893;
        public static int activity_splash = 2131492894;
        public static int activity_statusbar = 2131492895;
        public static int activity_taskview = 2131492896;
        public static int activity_widgetbar = 2131492897;
        public static int choice2 = 2131492901;
        public static int custom_exit_dialog = 2131492903;
        public static int custom_notification = 2131492904;
        public static int custom_toast = 2131492905;
        public static int design3 = 2131492906;
        public static int dialog_ad_loading = 2131492922;
        public static int disgnm = 2131492923;
        public static int dns1 = 2131492924;
        public static int dns2 = 2131492925;
        public static int dns3 = 2131492926;
        public static int dns4 = 2131492927;
        public static int dns5 = 2131492928;
        public static int floating_switch = 2131492929;
        public static int fragment_app_system = 2131492930;
        public static int fragment_user_app = 2131492931;
        public static int item_app = 2131492932;
        public static int main_design = 2131492992;
        public static int task_activity = 2131493055;
        public static int vpn_widget = 2131493071;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int proggresbar = 2131689476;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755071;
        public static int google_api_key = 2131755072;
        public static int google_app_id = 2131755073;
        public static int google_crash_reporting_api_key = 2131755074;
        public static int google_storage_bucket = 2131755075;
        public static int hello_blank_fragment = 2131755076;
        public static int in_app_snack_bar_action_title = 2131755079;
        public static int in_app_snack_bar_message = 2131755080;
        public static int notification_stopped = 2131755173;
        public static int project_id = 2131755191;
        public static int toggle_ad_block = 2131755201;
        public static int tril_text = 2131755202;
        public static int tril_text1 = 2131755203;

        private string() {
        }
    }

    public static final class style {
        public static int CustomAlertDialog = 2131820773;
        public static int CustomDialogTheme = 2131820774;
        public static int DialogAnimation = 2131820775;
        public static int DialogButton = 2131820776;
        public static int RoundImageView = 2131820802;
        public static int Theme_AdBlocker2024 = 2131820965;

        private style() {
        }
    }

    public static final class xml {
        public static int appwidget_provider = 2132017152;
        public static int backup_rules = 2132017153;
        public static int data_extraction_rules = 2132017154;
        public static int gma_ad_services_config = 2132017155;
        public static int network_security_config = 2132017157;
        public static int vpn_widget_info = 2132017163;

        private xml() {
        }
    }

    private R() {
    }
}

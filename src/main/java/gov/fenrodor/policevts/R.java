package gov.fenrodor.policevts;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_out = 2130771996;
        public static int no_animation = 2130772017;
        public static int slide_in_left = 2130772018;

        private anim() {
        }
    }

    public static final class array {
        public static int solarpumpdeails = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int accept = 2131099675;
        public static int bgColor = 2131099682;
        public static int black = 2131099683;
        public static int button_color = 2131099690;
        public static int color1 = 2131099699;
        public static int color2 = 2131099700;
        public static int colorAccent = 2131099701;
        public static int colorPrimary = 2131099702;
        public static int colorPrimaryDark = 2131099703;
        public static int edit_bg_color = 2131099757;
        public static int endColor = 2131099758;
        public static int grey500 = 2131099763;
        public static int orange = 2131100419;
        public static int purple_200 = 2131100428;
        public static int purple_500 = 2131100429;
        public static int purple_700 = 2131100430;
        public static int startColor = 2131100437;
        public static int teal_200 = 2131100444;
        public static int teal_700 = 2131100445;
        public static int text_color = 2131100446;
        public static int transparent_black = 2131100449;
        public static int transparent_black_more = 2131100450;
        public static int white = 2131100451;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165330;
        public static int image_margin = 2131165341;
        public static int image_size = 2131165342;
        public static int login_button_height = 2131165346;
        public static int login_button_width = 2131165347;
        public static int login_image_height = 2131165348;
        public static int margin_10 = 2131165731;
        public static int margin_2 = 2131165732;
        public static int margin_20 = 2131165733;
        public static int margin_4 = 2131165734;
        public static int margin_8 = 2131165735;
        public static int nav_header_height = 2131165970;
        public static int nav_header_vertical_spacing = 2131165971;
        public static int otp_text_size = 2131165987;
        public static int satellite_width = 2131165988;
        public static int splash_margin_bottom = 2131165990;
        public static int text_size = 2131165991;
        public static int unit_height = 2131166000;
        public static int version_text = 2131166001;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_bg = 2131230841;
        public static int bg_edittextlogin = 2131230844;
        public static int cp_logo = 2131230872;
        public static int follow = 2131230878;
        public static int gps_icon = 2131230881;
        public static int police_ico = 2131230972;
        public static int police_logo = 2131230973;
        public static int poling_booth = 2131230974;
        public static int rounded_corner = 2131230975;
        public static int voting_icon = 2131230979;

        private drawable() {
        }
    }

    public static final class font {
        public static int erasdemi = 2131296256;
        public static int trebuc = 2131296257;
        public static int trebuchet_ms_italic = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static int arraw_registration = 2131361877;
        public static int arraw_sync = 2131361878;
        public static int btnLocGo = 2131361896;
        public static int btnMapType = 2131361897;
        public static int btnResendOTP = 2131361898;
        public static int btnResetOTP = 2131361899;
        public static int btnSendOTP = 2131361900;
        public static int btnTripStop = 2131361901;
        public static int linearLayout3 = 2131362046;
        public static int llLogOut = 2131362049;
        public static int llstartTrip = 2131362050;
        public static int logo = 2131362052;
        public static int logoLayout = 2131362053;
        public static int mapData = 2131362056;
        public static int mobileno = 2131362085;
        public static int otpText = 2131362154;
        public static int pgBar = 2131362169;
        public static int progressBar = 2131362174;
        public static int progressBarLoad = 2131362175;
        public static int scroll = 2131362196;
        public static int toolbar = 2131362290;
        public static int toolbarMain = 2131362291;
        public static int tvApplicationSync = 2131362303;
        public static int tvSync = 2131362304;
        public static int txtOTP = 2131362305;
        public static int txtResendOTP = 2131362306;
        public static int txtResetOTP = 2131362307;
        public static int versionText = 2131362313;
        public static int versionText1 = 2131362314;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_dashboard = 2131558428;
        public static int activity_login = 2131558429;
        public static int activity_maps = 2131558430;
        public static int activity_splash = 2131558431;
        public static int loader_full = 2131558453;
        public static int loading_full = 2131558454;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int about_App = 2131820571;
        public static int action_settings = 2131820572;
        public static int active_internet_required = 2131820573;
        public static int active_internet_required_pass = 2131820574;
        public static int alert_head = 2131820575;
        public static int app_exit = 2131820577;
        public static int app_name = 2131820578;
        public static int baseText = 2131820580;
        public static int cancel_text = 2131820594;
        public static int change_password = 2131820595;
        public static int confirm = 2131820618;
        public static int confirm_password = 2131820619;
        public static int data_sync = 2131820620;
        public static int department = 2131820621;
        public static int designation = 2131820622;
        public static int designation_text = 2131820623;
        public static int device_details = 2131820625;
        public static int done = 2131820626;
        public static int email_id = 2131820627;
        public static int enter_mobile_number = 2131820628;
        public static int enter_password = 2131820629;
        public static int error = 2131820630;
        public static int exit_data_save = 2131820633;
        public static int exit_head = 2131820634;
        public static int first_fragment_label = 2131820638;
        public static int first_name = 2131820639;
        public static int google_maps_key = 2131820640;
        public static int hello_first_fragment = 2131820641;
        public static int hello_second_fragment = 2131820642;
        public static int local_asset = 2131820646;
        public static int login = 2131820647;
        public static int logoutt_text = 2131820648;
        public static int master_data = 2131820665;
        public static int menu_gallery = 2131820688;
        public static int menu_home = 2131820689;
        public static int menu_slideshow = 2131820690;
        public static int mobile_not_verified = 2131820691;
        public static int mobile_number = 2131820692;
        public static int module = 2131820693;
        public static int nav_header_desc = 2131820758;
        public static int nav_header_subtitle = 2131820759;
        public static int nav_header_title = 2131820760;
        public static int navigation_drawer_close = 2131820761;
        public static int navigation_drawer_open = 2131820762;
        public static int new_password = 2131820763;
        public static int next = 2131820764;
        public static int ok_text = 2131820765;
        public static int old_password = 2131820766;
        public static int otp_not_verified = 2131820767;
        public static int otp_text = 2131820768;
        public static int password = 2131820769;
        public static int password_not_verified = 2131820770;
        public static int please_wait = 2131820776;
        public static int please_wait_gps = 2131820777;
        public static int previous = 2131820778;
        public static int proceed_text = 2131820779;
        public static int profile = 2131820780;
        public static int project_name = 2131820781;
        public static int project_name_full = 2131820782;
        public static int save = 2131820783;
        public static int second_fragment_label = 2131820788;
        public static int setting = 2131820789;
        public static int something_went_wrong = 2131820792;
        public static int splash_text = 2131820793;
        public static int splash_text3 = 2131820794;
        public static int status = 2131820795;
        public static int title_activity_main2 = 2131820797;
        public static int title_activity_map = 2131820798;
        public static int title_activity_maps = 2131820799;
        public static int title_dashboard = 2131820800;
        public static int title_home = 2131820801;
        public static int title_notifications = 2131820802;
        public static int user_name = 2131820803;
        public static int user_name_text = 2131820804;
        public static int version_text = 2131820805;
        public static int version_text1 = 2131820806;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_AppBarOverlay = 2131886092;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int AppTheme_PopupOverlay = 2131886094;
        public static int Spinner = 2131886487;
        public static int Theme_PoliceVTS = 2131886710;
        public static int Theme_PoliceVTS_AppBarOverlay = 2131886711;
        public static int Theme_PoliceVTS_NoActionBar = 2131886712;
        public static int Theme_PoliceVTS_PopupOverlay = 2131886713;
        public static int spinner_style = 2131887208;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017152;
        public static int provider_paths = 2132017153;

        private xml() {
        }
    }

}

package com.privelix.gunpow;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int icon = 2131230993;
        public static int mto_app_icon = 2131231014;

        private drawable() {
        }
    }

    public static final class id {
        public static int basic_view = 2131296543;

        private id() {
        }
    }

    public static final class layout {
        public static int basic_view = 2131492981;

        private layout() {
        }
    }

    public static final class string {
        public static int appID = 2131689593;
        public static int app_name = 2131689594;
        public static int conversion_id = 2131689666;
        public static int conversion_lable = 2131689667;
        public static int ddd_check_root = 2131689671;
        public static int default_web_client_id = 2131689673;
        public static int facebook_app_id = 2131689695;
        public static int facebook_client_token = 2131689696;
        public static int fb_login_protocol_scheme = 2131689700;
        public static int fb_provider = 2131689701;
        public static int firebase_database_url = 2131689704;
        public static int gcm_defaultSenderId = 2131689707;
        public static int google_api_key = 2131689712;
        public static int google_app_id = 2131689713;
        public static int google_crash_reporting_api_key = 2131689714;
        public static int google_storage_bucket = 2131689715;
        public static int mess_explain_permission_context = 2131689757;
        public static int notice_dialog_one = 2131689804;
        public static int notice_dialog_two = 2131689805;
        public static int pass_sdk_apps_flyer_dev_key = 2131689807;
        public static int pass_sdk_game_id = 2131689808;
        public static int pass_sdk_game_version = 2131689809;
        public static int pass_sdk_payment_client_key = 2131689810;
        public static int pass_sdk_payment_payment_app_id = 2131689811;
        public static int pass_sdk_payment_payment_private_key = 2131689812;
        public static int pass_sdk_payment_reward_secret_key = 2131689813;
        public static int pass_sdk_payment_secret_key = 2131689814;
        public static int pass_sdk_payment_shop_front_id = 2131689815;
        public static int pass_sdk_protect_account_counter = 2131689816;
        public static int pass_sdk_social_apple_name = 2131689817;
        public static int pass_sdk_social_apple_siak = 2131689818;
        public static int pass_sdk_social_facebook_app_id = 2131689819;
        public static int pass_sdk_social_facebook_facebook_client_token = 2131689820;
        public static int pass_sdk_social_facebook_name = 2131689821;
        public static int pass_sdk_social_google_ad_mob_id = 2131689822;
        public static int pass_sdk_social_google_client_id = 2131689823;
        public static int pass_sdk_social_google_name = 2131689824;
        public static int pass_sdk_socket_sdk_client_token = 2131689825;
        public static int pass_sdk_socket_sdk_google_client_token = 2131689826;
        public static int pass_sdk_socket_sdk_google_name = 2131689827;
        public static int pass_sdk_socket_sdk_name = 2131689828;
        public static int project_id = 2131689841;
        public static int push_sender_id = 2131689847;
        public static int quit_dialog_cancle = 2131689848;
        public static int quit_dialog_confirm = 2131689849;
        public static int quit_dialog_msg = 2131689850;
        public static int quit_dialog_title = 2131689851;
        public static int sender_id = 2131689876;
        public static int title_facebook_login = 2131689893;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_AppCompat_Translucent = 2131755831;
        public static int Theme_AppCompat_Translucent1 = 2131755833;
        public static int Theme_Dialog_Custom = 2131755942;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131886086;
        public static int wyd_network_security_config = 2131886092;
        public static int wyd_provider_paths = 2131886093;

        private xml() {
        }
    }
}

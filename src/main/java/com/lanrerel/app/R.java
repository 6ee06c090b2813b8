package com.lanrerel.app;

public final class R {
    public static final class color {
        public static int black = 2131034145;
        public static int color_red = 2131034160;
        public static int premium_glass_white = 2131034873;
        public static int purple_200 = 2131034882;
        public static int purple_500 = 2131034883;
        public static int purple_700 = 2131034884;
        public static int teal_200 = 2131034897;
        public static int teal_700 = 2131034898;
        public static int whatsapp_green_light = 2131034901;
        public static int white = 2131034902;
        public static int yape_purple_light = 2131034903;
        private color() {}
    }

    public static final class drawable {
        public static int bg_activation_code = 2131165305;
        public static int floating_bg = 2131165338;
        private drawable() {}
    }

    public static final class id {
        public static int activationPanel = 2131230789;
        public static int barChart = 2131230810;
        public static int btnActivate = 2131230822;
        public static int btnAddManual = 2131230823;
        public static int btnAddManualFloating = 2131230824;
        public static int btnAutostart = 2131230825;
        public static int btnBackStats = 2131230826;
        public static int btnBackWeekly = 2131230827;
        public static int btnBatteryOptimization = 2131230828;
        public static int btnBuyApp = 2131230829;
        public static int btnClearHistory = 2131230830;
        public static int btnClearHistoryStats = 2131230831;
        public static int btnClearWhatsappHistory = 2131230832;
        public static int btnCloseCompatibility = 2131230833;
        public static int btnCloseDayDetail = 2131230834;
        public static int btnCloseFloatingService = 2131230835;
        public static int btnCloseHelp = 2131230836;
        public static int btnCloseMiniHistory = 2131230837;
        public static int btnCloseSettings = 2131230838;
        public static int btnDeleteHistoryItem = 2131230839;
        public static int btnDetailClose = 2131230840;
        public static int btnEndTimePopup = 2131230841;
        public static int btnFloatingPermission = 2131230842;
        public static int btnHelp = 2131230843;
        public static int btnLogin = 2131230844;
        public static int btnLogout = 2131230845;
        public static int btnOtherPermissions = 2131230846;
        public static int btnPermission = 2131230847;
        public static int btnSettings = 2131230848;
        public static int btnSolicitar = 2131230849;
        public static int btnStartTimePopup = 2131230850;
        public static int btnStopTTS = 2131230851;
        public static int btnVoiceFloating = 2131230852;
        public static int btnVoiceInfo = 2131230853;
        public static int btnWeeklyHistory = 2131230854;
        public static int cardTempNotification = 2131230859;
        public static int cardWhatsappHistory = 2131230860;
        public static int cardYapeHistory = 2131230861;
        public static int containerMessages = 2131230885;
        public static int etActivationKey = 2131230941;
        public static int etEmail = 2131230942;
        public static int etPassword = 2131230943;
        public static int imgFloatingLogo = 2131230986;
        public static int itemCard = 2131230994;
        public static int ivLogo = 2131230996;
        public static int layoutLeftButtons = 2131231001;
        public static int layoutMessagesList = 2131231002;
        public static int llActivationCode = 2131231012;
        public static int mainContent = 2131231014;
        public static int mainTitle = 2131231015;
        public static int miniHistoryCard = 2131231044;
        public static int progressBar = 2131231129;
        public static int rootFloatingButton = 2131231141;
        public static int rvDayDetail = 2131231144;
        public static int rvHistory = 2131231145;
        public static int rvHistoryStats = 2131231146;
        public static int rvMiniHistory = 2131231147;
        public static int rvWeekly = 2131231148;
        public static int rvWhatsappHistory = 2131231149;
        public static int spinnerThemes = 2131231190;
        public static int spinnerVoicesPopup = 2131231191;
        public static int switchSilentSchedulePopup = 2131231213;
        public static int switchVoiceAssistantPopup = 2131231214;
        public static int switchWhatsappPopup = 2131231215;
        public static int switchYapePopup = 2131231216;
        public static int switchYapeSentPopup = 2131231217;
        public static int tilEmail = 2131231248;
        public static int tilPassword = 2131231249;
        public static int tvActivationCode = 2131231266;
        public static int tvDesarrollador = 2131231267;
        public static int tvSubtitle = 2131231268;
        public static int tvTitle = 2131231269;
        public static int txtDailyTotal = 2131231270;
        public static int txtDailyTotalLabel = 2131231271;
        public static int txtDayDetailCount = 2131231272;
        public static int txtDayDetailSubtitle = 2131231273;
        public static int txtDayDetailTitle = 2131231274;
        public static int txtDayDetailTotal = 2131231275;
        public static int txtDayName = 2131231276;
        public static int txtDayTotal = 2131231277;
        public static int txtDetailMessage = 2131231278;
        public static int txtDetailTitle = 2131231279;
        public static int txtFloatingStatus = 2131231280;
        public static int txtFloatingTitleHeader = 2131231281;
        public static int txtFloatingTotal = 2131231282;
        public static int txtItemContent = 2131231283;
        public static int txtItemTitle = 2131231284;
        public static int txtStatMonthly = 2131231285;
        public static int txtStatToday = 2131231286;
        public static int txtStatWeekly = 2131231287;
        public static int txtStatYesterday = 2131231288;
        public static int txtStatsSummary = 2131231289;
        public static int txtStatus = 2131231290;
        public static int txtTempMessage = 2131231291;
        public static int txtTempTitle = 2131231292;
        public static int txtUserInfo = 2131231293;
        private id() {}
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_stats = 2131427358;
        public static int activity_weekly_history = 2131427359;
        public static int dialog_assistant_help = 2131427376;
        public static int dialog_compatibility = 2131427377;
        public static int dialog_day_detail = 2131427378;
        public static int dialog_history_detail = 2131427379;
        public static int dialog_settings = 2131427380;
        public static int floating_layout = 2131427381;
        public static int item_weekly_group = 2131427384;
        public static int item_yape_history = 2131427385;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        private mipmap() {}
    }

    public static final class string {
        public static int accessibility_service_description = 2131689499;
        public static int accessibility_service_label = 2131689500;
        public static int app_name = 2131689502;
        private string() {}
    }

    public static final class style {
        public static int CircleImage = 2131755298;
        public static int Theme_PagoYape = 2131755634;
        public static int Theme_PagoYape_Blue = 2131755635;
        public static int Theme_PagoYape_Celeste = 2131755636;
        public static int Theme_PagoYape_Dark = 2131755637;
        public static int Theme_PagoYape_Fuchsia = 2131755638;
        public static int Theme_PagoYape_Green = 2131755639;
        public static int Theme_PagoYape_Orange = 2131755640;
        public static int Theme_PagoYape_Red = 2131755641;
        public static int Theme_PagoYape_Teal = 2131755642;
        public static int Theme_PagoYape_Yellow = 2131755643;
        private style() {}
    }

    public static final class xml {
        public static int accessibility_service_config = 2131886080;
        private xml() {}
    }

    private R() {}
}

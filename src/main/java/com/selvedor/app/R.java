package com.selvedor.app;

/** Application resources. */
public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int day_names = 0x7f030000;

        public static int day_names_lower = 0x7f030001;

        public static int onb_accept_suggestions = 0x7f030002;

        public static int onb_hold_suggestions = 0x7f030003;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f050013;
    }

    public static final class drawable {
        private drawable() {}

        public static int delivery_map = 0x7f070014;

        public static int emp_orders = 0x7f070015;

        public static int hero_office = 0x7f070018;

        public static int ic_launcher_foreground = 0x7f07001f;

        public static int ic_matisse_face = 0x7f070020;

        public static int ic_matisse_home = 0x7f070021;

        public static int ic_matisse_orders = 0x7f070022;

        public static int ic_matisse_shop = 0x7f070023;

        public static int ic_matisse_whatsapp = 0x7f070024;

        public static int ic_notification = 0x7f070025;

        public static int ic_whatsapp = 0x7f070026;

        public static int issue_charcuteria = 0x7f070027;

        public static int logo_a3innuva = 0x7f070028;

        public static int logo_holded = 0x7f070029;

        public static int logo_quipu = 0x7f07002a;

        public static int logo_sage50 = 0x7f07002b;

        public static int logo_stelorder = 0x7f07002c;

        public static int shop_chorizo = 0x7f07004d;

        public static int shop_jamon = 0x7f07004e;

        public static int shop_logo = 0x7f07004f;

        public static int shop_lomo = 0x7f070050;

        public static int shop_morcilla = 0x7f070051;

        public static int stock_capture_sample = 0x7f070052;

        public static int store_hero = 0x7f070053;

        public static int store_p1 = 0x7f070054;

        public static int store_p2 = 0x7f070055;

        public static int store_preview = 0x7f070056;
    }

    public static final class font {
        private font() {}

        public static int fraunces_variable = 0x7f080000;

        public static int ibm_plex_mono_medium = 0x7f080001;

        public static int ibm_plex_mono_regular = 0x7f080002;

        public static int ibm_plex_mono_semibold = 0x7f080003;

        public static int inter_bold = 0x7f080004;

        public static int inter_light = 0x7f080005;

        public static int inter_medium = 0x7f080006;

        public static int inter_regular = 0x7f080007;

        public static int inter_semibold = 0x7f080008;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;

        public static int ic_launcher_round = 0x7f0c0001;
    }

    public static final class plurals {
        private plurals() {}

        public static int ag_autoaccept_kicker = 0x7f0d0000;

        public static int ag_sent_n = 0x7f0d0001;

        public static int dna_media_n = 0x7f0d0002;

        public static int dna_numbers_n = 0x7f0d0003;

        public static int dna_orders_n = 0x7f0d0004;

        public static int dna_src_cadence = 0x7f0d0005;

        public static int dna_src_streak = 0x7f0d0006;

        public static int imp_done_n = 0x7f0d0007;

        public static int imp_dropped = 0x7f0d0008;

        public static int imp_paste_lines = 0x7f0d0009;

        public static int imp_read_n = 0x7f0d000a;

        public static int imp_same_aliases = 0x7f0d000b;

        public static int imp_save_n = 0x7f0d000c;

        public static int kit_weeks_in_a_row = 0x7f0d000d;

        public static int onb_cat_read_n = 0x7f0d000e;

        public static int onb_missing_n = 0x7f0d000f;

        public static int onb_seed_catalogue = 0x7f0d0010;

        public static int onb_seed_customers = 0x7f0d0011;

        public static int onb_seed_orders = 0x7f0d0012;

        public static int order_item_count = 0x7f0d0013;

        public static int ped_going_out = 0x7f0d0014;

        public static int seedp_contacts = 0x7f0d0015;

        public static int seedp_rows = 0x7f0d0016;

        public static int seedp_skus = 0x7f0d0017;

        public static int set_cat_n = 0x7f0d0018;

        public static int eg_connected = 0x7f0d0019;

        public static int imp_count = 0x7f0d001a;
    }

    public static final class string {
        private string() {}

        public static int a11y_attach = 0x7f0f0000;

        public static int a11y_back = 0x7f0f0001;

        public static int a11y_backspace = 0x7f0f0002;

        public static int a11y_call = 0x7f0f0003;

        public static int a11y_camera = 0x7f0f0004;

        public static int a11y_clear = 0x7f0f0005;

        public static int a11y_down = 0x7f0f0006;

        public static int a11y_emoji = 0x7f0f0007;

        public static int a11y_gallery = 0x7f0f0008;

        public static int a11y_hide = 0x7f0f0009;

        public static int a11y_more = 0x7f0f000a;

        public static int a11y_open_maps = 0x7f0f000b;

        public static int a11y_selected = 0x7f0f000c;

        public static int a11y_send = 0x7f0f000d;

        public static int a11y_show = 0x7f0f000e;

        public static int a11y_up = 0x7f0f000f;

        public static int act_cancel = 0x7f0f0010;

        public static int act_close = 0x7f0f0011;

        public static int act_connect = 0x7f0f0012;

        public static int act_customise = 0x7f0f0013;

        public static int act_dismiss = 0x7f0f0014;

        public static int act_done = 0x7f0f0015;

        public static int act_not_now = 0x7f0f0016;

        public static int act_pause = 0x7f0f0017;

        public static int act_play = 0x7f0f0018;

        public static int act_replay = 0x7f0f0019;

        public static int act_resume = 0x7f0f001a;

        public static int act_retry = 0x7f0f001b;

        public static int act_save = 0x7f0f001c;

        public static int act_send_now = 0x7f0f001d;

        public static int act_sign_out = 0x7f0f001e;

        public static int act_undo = 0x7f0f001f;

        public static int ag_add_column = 0x7f0f0020;

        public static int ag_batch_size = 0x7f0f0021;

        public static int ag_batch_suffix = 0x7f0f0022;

        public static int ag_cad_each_d = 0x7f0f0023;

        public static int ag_cad_each_t = 0x7f0f0024;

        public static int ag_cad_everyn_d = 0x7f0f0025;

        public static int ag_cad_everyn_t = 0x7f0f0026;

        public static int ag_cad_manual_d = 0x7f0f0027;

        public static int ag_cad_manual_t = 0x7f0f0028;

        public static int ag_cad_sched_d = 0x7f0f0029;

        public static int ag_cad_sched_t = 0x7f0f002a;

        public static int ag_cadence = 0x7f0f002b;

        public static int ag_column_header_hint = 0x7f0f002c;

        public static int ag_columns_note = 0x7f0f002d;

        public static int ag_connect_x = 0x7f0f002e;

        public static int ag_customize_d = 0x7f0f002f;

        public static int ag_customize_t = 0x7f0f0030;

        public static int ag_excel_hint = 0x7f0f0031;

        public static int ag_excel_label = 0x7f0f0032;

        public static int ag_fld_customer = 0x7f0f0033;

        public static int ag_fld_date = 0x7f0f0034;

        public static int ag_fld_note = 0x7f0f0035;

        public static int ag_fld_price = 0x7f0f0036;

        public static int ag_fld_product = 0x7f0f0037;

        public static int ag_fld_qty = 0x7f0f0038;

        public static int ag_fld_unit = 0x7f0f0039;

        public static int ag_goal_label = 0x7f0f003a;

        public static int ag_goal_sub = 0x7f0f003b;

        public static int ag_house_style = 0x7f0f003c;

        public static int ag_house_style_hint = 0x7f0f003d;

        public static int ag_identity_sub = 0x7f0f003e;

        public static int ag_integ_a3innuva = 0x7f0f003f;

        public static int ag_integ_holded = 0x7f0f0040;

        public static int ag_integ_quipu = 0x7f0f0041;

        public static int ag_integ_sage50 = 0x7f0f0042;

        public static int ag_integ_stelorder = 0x7f0f0043;

        public static int ag_inventory_upload = 0x7f0f0044;

        public static int ag_none_to_send = 0x7f0f0045;

        public static int ag_post_hint = 0x7f0f0046;

        public static int ag_post_label = 0x7f0f0047;

        public static int ag_products_hint = 0x7f0f0048;

        public static int ag_products_label = 0x7f0f0049;

        public static int ag_role_orders = 0x7f0f004a;

        public static int ag_send_daily_at = 0x7f0f004b;

        public static int ag_send_failed = 0x7f0f004c;

        public static int ag_send_to = 0x7f0f004d;

        public static int ag_send_to_hint = 0x7f0f004e;

        public static int ag_std_columns = 0x7f0f004f;

        public static int ag_step1_d = 0x7f0f0050;

        public static int ag_step1_t = 0x7f0f0051;

        public static int ag_step2_d = 0x7f0f0052;

        public static int ag_step2_t = 0x7f0f0053;

        public static int ag_step3_d = 0x7f0f0054;

        public static int ag_step3_t = 0x7f0f0055;

        public static int ag_talks_hint = 0x7f0f0056;

        public static int ag_talks_label = 0x7f0f0057;

        public static int ag_trust_note = 0x7f0f0058;

        public static int ag_vibe_brief_d = 0x7f0f0059;

        public static int ag_vibe_brief_t = 0x7f0f005a;

        public static int ag_vibe_custom_d = 0x7f0f005b;

        public static int ag_vibe_custom_t = 0x7f0f005c;

        public static int ag_vibe_formal_d = 0x7f0f005d;

        public static int ag_vibe_formal_t = 0x7f0f005e;

        public static int ag_vibe_playful_d = 0x7f0f005f;

        public static int ag_vibe_playful_t = 0x7f0f0060;

        public static int ag_vibe_warm_d = 0x7f0f0061;

        public static int ag_vibe_warm_t = 0x7f0f0062;

        public static int ag_xlsx_note = 0x7f0f0063;

        public static int ag_your_inbox = 0x7f0f0064;

        public static int agc_action_failed = 0x7f0f0065;

        public static int agc_all_set = 0x7f0f0066;

        public static int agc_all_set_your_way = 0x7f0f0067;

        public static int agc_bs_layout = 0x7f0f0068;

        public static int agc_bs_polish = 0x7f0f0069;

        public static int agc_bs_products = 0x7f0f006a;

        public static int agc_bs_tailor = 0x7f0f006b;

        public static int agc_build_failed = 0x7f0f006c;

        public static int agc_building = 0x7f0f006d;

        public static int agc_built = 0x7f0f006e;

        public static int agc_composer_hint = 0x7f0f006f;

        public static int agc_done = 0x7f0f0070;

        public static int agc_end = 0x7f0f0071;

        public static int agc_greeting_orders = 0x7f0f0072;

        public static int agc_greeting_other = 0x7f0f0073;

        public static int agc_listening = 0x7f0f0074;

        public static int agc_on_it = 0x7f0f0075;

        public static int agc_prompt = 0x7f0f0076;

        public static int agc_st_cash1 = 0x7f0f0077;

        public static int agc_st_cash2 = 0x7f0f0078;

        public static int agc_st_cash3 = 0x7f0f0079;

        public static int agc_st_cash4 = 0x7f0f007a;

        public static int agc_st_del1 = 0x7f0f007b;

        public static int agc_st_del2 = 0x7f0f007c;

        public static int agc_st_del3 = 0x7f0f007d;

        public static int agc_st_del4 = 0x7f0f007e;

        public static int agc_st_gro1 = 0x7f0f007f;

        public static int agc_st_gro2 = 0x7f0f0080;

        public static int agc_st_gro3 = 0x7f0f0081;

        public static int agc_st_gro4 = 0x7f0f0082;

        public static int agc_st_ops1 = 0x7f0f0083;

        public static int agc_st_ops2 = 0x7f0f0084;

        public static int agc_st_ops3 = 0x7f0f0085;

        public static int agc_st_ops4 = 0x7f0f0086;

        public static int agc_st_ord1 = 0x7f0f0087;

        public static int agc_st_ord2 = 0x7f0f0088;

        public static int agc_st_ord3 = 0x7f0f0089;

        public static int agc_st_ord4 = 0x7f0f008a;

        public static int agc_sub = 0x7f0f008b;

        public static int agc_talk_cd = 0x7f0f008c;

        public static int agc_thinking = 0x7f0f008d;

        public static int agc_title = 0x7f0f008e;

        public static int agc_unreachable = 0x7f0f008f;

        public static int app_name = 0x7f0f0091;

        public static int att_audio = 0x7f0f0092;

        public static int att_camera = 0x7f0f0093;

        public static int att_contact = 0x7f0f0094;

        public static int att_document = 0x7f0f0095;

        public static int att_gallery = 0x7f0f0096;

        public static int att_location = 0x7f0f0097;

        public static int att_poll = 0x7f0f0098;

        public static int brief_caught_up = 0x7f0f0099;

        public static int brief_customisation = 0x7f0f009a;

        public static int brief_full_chat = 0x7f0f009b;

        public static int brief_nothing = 0x7f0f009c;

        public static int brief_src_all = 0x7f0f009d;

        public static int brief_src_shop = 0x7f0f009e;

        public static int brief_src_whatsapp = 0x7f0f009f;

        public static int brief_title = 0x7f0f00a0;

        public static int bsk_a_customer = 0x7f0f00a1;

        public static int bsk_accept_cta = 0x7f0f00a2;

        public static int bsk_accepted = 0x7f0f00a3;

        public static int bsk_accepted_done = 0x7f0f00a4;

        public static int bsk_awaiting = 0x7f0f00a5;

        public static int bsk_custom = 0x7f0f00a6;

        public static int bsk_custom_order = 0x7f0f00a7;

        public static int bsk_shop = 0x7f0f00a8;

        public static int call_caller_location = 0x7f0f00a9;

        public static int call_connecting = 0x7f0f00aa;

        public static int call_end = 0x7f0f00ab;

        public static int call_eyebrow_listening = 0x7f0f00ac;

        public static int call_eyebrow_ongoing = 0x7f0f00ad;

        public static int call_join = 0x7f0f00ae;

        public static int call_listening = 0x7f0f00af;

        public static int call_live_order = 0x7f0f00b0;

        public static int call_minimise = 0x7f0f00b1;

        public static int call_mute = 0x7f0f00b2;

        public static int call_rocoto_on_call = 0x7f0f00ba;

        public static int call_speaker = 0x7f0f00bb;

        public static int call_speaker_caller = 0x7f0f00bc;

        public static int call_speaker_n = 0x7f0f00bd;

        public static int call_speaker_you = 0x7f0f00be;

        public static int cc_client_code = 0x7f0f00bf;

        public static int cc_erp_code = 0x7f0f00c0;

        public static int cc_knows = 0x7f0f00c1;

        public static int cc_no_tabs = 0x7f0f00c2;

        public static int cc_not_found = 0x7f0f00c3;

        public static int cc_not_set = 0x7f0f00c4;

        public static int cc_nothing_learned = 0x7f0f00c5;

        public static int cc_open_chat = 0x7f0f00c6;

        public static int cc_open_tabs = 0x7f0f00c7;

        public static int cc_stat_every = 0x7f0f00c8;

        public static int cc_stat_streak = 0x7f0f00c9;

        public static int composer_hint = 0x7f0f00de;

        public static int conv_calling = 0x7f0f00df;

        public static int conv_cancel_reply = 0x7f0f00e0;

        public static int conv_chat_settings = 0x7f0f00e1;

        public static int conv_clear_selection = 0x7f0f00e2;

        public static int conv_copied = 0x7f0f00e3;

        public static int conv_copy = 0x7f0f00e4;

        public static int conv_delete = 0x7f0f00e5;

        public static int conv_forward = 0x7f0f00e6;

        public static int conv_more_reactions = 0x7f0f00e7;

        public static int conv_pin = 0x7f0f00e8;

        public static int conv_reply = 0x7f0f00e9;

        public static int conv_report = 0x7f0f00ea;

        public static int conv_star = 0x7f0f00eb;

        public static int conv_unstar = 0x7f0f00ec;

        public static int conv_view_profile = 0x7f0f00ed;

        public static int conv_you = 0x7f0f00ee;

        public static int cs_all_media = 0x7f0f00f0;

        public static int cs_block = 0x7f0f00f1;

        public static int cs_disappearing = 0x7f0f00f2;

        public static int cs_media = 0x7f0f00f3;

        public static int cs_mute = 0x7f0f00f4;

        public static int cs_no_media = 0x7f0f00f5;

        public static int cs_none = 0x7f0f00f6;

        public static int cs_off = 0x7f0f00f7;

        public static int cs_privacy_d = 0x7f0f00f8;

        public static int cs_privacy_t = 0x7f0f00f9;

        public static int cs_report = 0x7f0f00fa;

        public static int cs_sec_media = 0x7f0f00fb;

        public static int cs_starred = 0x7f0f00fc;

        public static int cue_transcription = 0x7f0f00fd;

        public static int cust_none_yet = 0x7f0f00fe;

        public static int cw_add = 0x7f0f00ff;

        public static int cw_any_time = 0x7f0f0100;

        public static int cw_only_within = 0x7f0f0101;

        public static int cw_remove = 0x7f0f0102;

        public static int cw_title = 0x7f0f0103;

        public static int day_jump = 0x7f0f0104;

        public static int day_next = 0x7f0f0105;

        public static int day_pick = 0x7f0f0106;

        public static int day_prev = 0x7f0f0107;

        public static int day_title_today = 0x7f0f0108;

        public static int day_title_tomorrow = 0x7f0f0109;

        public static int day_title_yesterday = 0x7f0f010a;

        public static int day_today = 0x7f0f010b;

        public static int day_tomorrow = 0x7f0f010c;

        public static int day_yesterday = 0x7f0f010d;

        public static int dna_autoreply_d = 0x7f0f0110;

        public static int dna_autoreply_hours = 0x7f0f0111;

        public static int dna_autoreply_t = 0x7f0f0112;

        public static int dna_empty = 0x7f0f0113;

        public static int dna_new_customer = 0x7f0f0114;

        public static int dna_no_pattern_day = 0x7f0f0115;

        public static int dna_order_history = 0x7f0f0116;

        public static int dna_remembers = 0x7f0f0117;

        public static int dna_rhythm_1 = 0x7f0f0118;

        public static int dna_rhythm_2 = 0x7f0f0119;

        public static int dna_rhythm_n = 0x7f0f011a;

        public static int dna_rhythm_none = 0x7f0f011b;

        public static int dna_scheduled = 0x7f0f011c;

        public static int dna_since = 0x7f0f011d;

        public static int dna_src_orders = 0x7f0f011e;

        public static int dna_stat_cadence = 0x7f0f011f;

        public static int dna_stat_streak = 0x7f0f0120;

        public static int dna_stat_value = 0x7f0f0121;

        public static int dna_title = 0x7f0f0122;

        public static int dna_top_products = 0x7f0f0123;

        public static int dna_upcoming = 0x7f0f0124;

        public static int dna_usual_src = 0x7f0f0125;

        public static int doc_add_line = 0x7f0f0126;

        public static int doc_chat = 0x7f0f0127;

        public static int doc_choose_product = 0x7f0f0128;

        public static int doc_lines = 0x7f0f0129;

        public static int doc_loading_products = 0x7f0f012a;

        public static int doc_no_products = 0x7f0f012b;

        public static int doc_no_products_d = 0x7f0f012c;

        public static int doc_pick_product = 0x7f0f012d;

        public static int doc_st_approved = 0x7f0f012e;

        public static int doc_st_failed = 0x7f0f012f;

        public static int doc_st_sent = 0x7f0f0130;

        public static int doc_title_order = 0x7f0f0131;

        public static int doc_what_they_sent = 0x7f0f0132;

        public static int dow_d = 0x7f0f0133;

        public static int dow_j = 0x7f0f0134;

        public static int dow_l = 0x7f0f0135;

        public static int dow_m = 0x7f0f0136;

        public static int dow_s = 0x7f0f0137;

        public static int dow_v = 0x7f0f0138;

        public static int dow_x = 0x7f0f0139;

        public static int eg_not_found = 0x7f0f013b;

        public static int emo_activities = 0x7f0f013c;

        public static int emo_animals = 0x7f0f013d;

        public static int emo_flags = 0x7f0f013e;

        public static int emo_food = 0x7f0f013f;

        public static int emo_gestures = 0x7f0f0140;

        public static int emo_objects = 0x7f0f0141;

        public static int emo_recent = 0x7f0f0142;

        public static int emo_search = 0x7f0f0143;

        public static int emo_smileys = 0x7f0f0144;

        public static int emo_symbols = 0x7f0f0145;

        public static int emo_travel = 0x7f0f0146;

        public static int exp_download = 0x7f0f0150;

        public static int exp_export = 0x7f0f0151;

        public static int exp_open = 0x7f0f0152;

        public static int exp_share = 0x7f0f0153;

        public static int flow_order_detected = 0x7f0f0158;

        public static int flow_sending = 0x7f0f0159;

        public static int flow_step_extract = 0x7f0f015a;

        public static int flow_step_listen = 0x7f0f015b;

        public static int flow_step_match = 0x7f0f015c;

        public static int flow_sub = 0x7f0f015d;

        public static int flow_title = 0x7f0f015e;

        public static int flow_view_all = 0x7f0f015f;

        public static int gcm_defaultSenderId = 0x7f0f0160;

        public static int google_api_key = 0x7f0f0161;

        public static int google_app_id = 0x7f0f0162;

        public static int google_crash_reporting_api_key = 0x7f0f0163;

        public static int google_storage_bucket = 0x7f0f0164;

        public static int home_clear_d = 0x7f0f0165;

        public static int home_clear_t = 0x7f0f0166;

        public static int home_customers = 0x7f0f0167;

        public static int home_fig_confirmed = 0x7f0f0168;

        public static int home_fig_deliver = 0x7f0f0169;

        public static int home_fig_in = 0x7f0f016a;

        public static int home_none_today = 0x7f0f016b;

        public static int home_parte = 0x7f0f016c;

        public static int home_reports = 0x7f0f016d;

        public static int home_retry_d = 0x7f0f016e;

        public static int home_suggestions = 0x7f0f016f;

        public static int home_your_turn = 0x7f0f0170;

        public static int imp_b_chg = 0x7f0f0171;

        public static int imp_b_chg_1 = 0x7f0f0172;

        public static int imp_b_new = 0x7f0f0173;

        public static int imp_b_new_1 = 0x7f0f0174;

        public static int imp_b_out = 0x7f0f0175;

        public static int imp_b_out_1 = 0x7f0f0176;

        public static int imp_b_same = 0x7f0f0177;

        public static int imp_b_same_1 = 0x7f0f0178;

        public static int imp_clip_empty = 0x7f0f0179;

        public static int imp_connect_d = 0x7f0f017a;

        public static int imp_connect_q = 0x7f0f017b;

        public static int imp_connect_t = 0x7f0f017c;

        public static int imp_discard = 0x7f0f017d;

        public static int imp_done_back = 0x7f0f017e;

        public static int imp_done_carried = 0x7f0f017f;

        public static int imp_done_ok = 0x7f0f0180;

        public static int imp_done_out = 0x7f0f0181;

        public static int imp_done_same = 0x7f0f0182;

        public static int imp_done_t = 0x7f0f0183;

        public static int imp_door_file = 0x7f0f0184;

        public static int imp_door_file_d = 0x7f0f0185;

        public static int imp_door_paste = 0x7f0f0186;

        public static int imp_door_paste_d = 0x7f0f0187;

        public static int imp_door_photo = 0x7f0f0188;

        public static int imp_door_photo_d = 0x7f0f0189;

        public static int imp_edit_family = 0x7f0f018a;

        public static int imp_edit_name = 0x7f0f018b;

        public static int imp_edit_price = 0x7f0f018c;

        public static int imp_edit_remove = 0x7f0f018d;

        public static int imp_edit_save = 0x7f0f018e;

        public static int imp_edit_t = 0x7f0f018f;

        public static int imp_edit_unit = 0x7f0f0190;

        public static int imp_edited = 0x7f0f0191;

        public static int imp_email_link = 0x7f0f0192;

        public static int imp_got_it = 0x7f0f0193;

        public static int imp_link_d = 0x7f0f0194;

        public static int imp_link_sending = 0x7f0f0195;

        public static int imp_link_sent = 0x7f0f0196;

        public static int imp_link_t = 0x7f0f0197;

        public static int imp_no_price = 0x7f0f0198;

        public static int imp_nothing = 0x7f0f0199;

        public static int imp_nothing_lost = 0x7f0f019a;

        public static int imp_open_failed = 0x7f0f019b;

        public static int imp_paste_from_clip = 0x7f0f019c;

        public static int imp_paste_ph = 0x7f0f019d;

        public static int imp_paste_read = 0x7f0f019e;

        public static int imp_paste_t = 0x7f0f019f;

        public static int imp_read_nocount = 0x7f0f01a0;

        public static int imp_read_of = 0x7f0f01a1;

        public static int imp_reading = 0x7f0f01a2;

        public static int imp_reading_d = 0x7f0f01a3;

        public static int imp_retry = 0x7f0f01a4;

        public static int imp_same_is = 0x7f0f01a5;

        public static int imp_same_q = 0x7f0f01a6;

        public static int imp_same_yes = 0x7f0f01a7;

        public static int imp_saving = 0x7f0f01a8;

        public static int imp_sent_d = 0x7f0f01a9;

        public static int imp_sent_ps = 0x7f0f01aa;

        public static int imp_sent_t = 0x7f0f01ab;

        public static int imp_sub = 0x7f0f01ac;

        public static int imp_t = 0x7f0f01ad;

        public static int imp_too_big = 0x7f0f01ae;

        public static int imp_world_activate = 0x7f0f01af;

        public static int imp_world_confirm = 0x7f0f01b0;

        public static int imp_world_d = 0x7f0f01b1;

        public static int imp_world_done = 0x7f0f01b2;

        public static int imp_world_name = 0x7f0f01b3;

        public static int imp_world_save = 0x7f0f01b4;

        public static int imp_world_t = 0x7f0f01b5;

        public static int imp_world_warn = 0x7f0f01b6;

        public static int inb_clientes = 0x7f0f01b8;

        public static int inb_empty_d = 0x7f0f01b9;

        public static int inb_empty_t = 0x7f0f01ba;

        public static int inb_lbl_chats = 0x7f0f01bb;

        public static int inb_lbl_messages = 0x7f0f01bc;

        public static int inb_manager_cd = 0x7f0f01bd;

        public static int inb_no_matches = 0x7f0f01be;

        public static int inb_search_hint = 0x7f0f01bf;

        public static int kit_approved = 0x7f0f01c1;

        public static int kit_becomes = 0x7f0f01c2;

        public static int kit_collapse = 0x7f0f01c3;

        public static int kit_detected_lines = 0x7f0f01c4;

        public static int kit_forget = 0x7f0f01c5;

        public static int kit_listening_note = 0x7f0f01c6;

        public static int kit_of_their_orders = 0x7f0f01c7;

        public static int kit_slide_approve = 0x7f0f01c8;

        public static int kit_source = 0x7f0f01c9;

        public static int kit_their_product = 0x7f0f01ca;

        public static int kit_their_rhythm = 0x7f0f01cb;

        public static int kit_their_usual = 0x7f0f01cc;

        public static int kit_view_steps = 0x7f0f01cd;

        public static int media_document = 0x7f0f020d;

        public static int media_file = 0x7f0f020e;

        public static int media_message = 0x7f0f020f;

        public static int media_photo = 0x7f0f0210;

        public static int media_video = 0x7f0f0211;

        public static int media_voice_call = 0x7f0f0212;

        public static int media_voice_note = 0x7f0f0213;

        public static int nav_ajustes = 0x7f0f0214;

        public static int nav_ajustes_de = 0x7f0f0215;

        public static int nav_chats = 0x7f0f0216;

        public static int nav_hoy = 0x7f0f0217;

        public static int nav_inventario = 0x7f0f0218;

        public static int nav_pedidos = 0x7f0f0219;

        public static int note_internal = 0x7f0f021c;

        public static int note_only_you = 0x7f0f021d;

        public static int note_private = 0x7f0f021e;

        public static int notif_channel_desc = 0x7f0f021f;

        public static int notif_channel_name = 0x7f0f0220;

        public static int notif_new_message = 0x7f0f0221;

        public static int onb_15_less = 0x7f0f0224;

        public static int onb_15_more = 0x7f0f0225;

        public static int onb_add = 0x7f0f0226;

        public static int onb_answer = 0x7f0f0227;

        public static int onb_can_finish = 0x7f0f0228;

        public static int onb_cat_another = 0x7f0f0229;

        public static int onb_cat_checking = 0x7f0f022a;

        public static int onb_cat_hint = 0x7f0f022b;

        public static int onb_cat_link_dead = 0x7f0f022c;

        public static int onb_cat_not_a_catalogue = 0x7f0f022d;

        public static int onb_cat_offline = 0x7f0f022e;

        public static int onb_cat_open_failed = 0x7f0f022f;

        public static int onb_cat_opening = 0x7f0f0230;

        public static int onb_cat_pick = 0x7f0f0231;

        public static int onb_cat_reading = 0x7f0f0232;

        public static int onb_cat_received = 0x7f0f0233;

        public static int onb_cat_too_big = 0x7f0f0234;

        public static int onb_cat_unreadable = 0x7f0f0235;

        public static int onb_cnt_calls = 0x7f0f0236;

        public static int onb_cnt_messages = 0x7f0f0237;

        public static int onb_continue = 0x7f0f0238;

        public static int onb_cta_signin = 0x7f0f0239;

        public static int onb_cta_signup = 0x7f0f023a;

        public static int onb_done_d = 0x7f0f023b;

        public static int onb_done_t = 0x7f0f023c;

        public static int onb_door_back = 0x7f0f023d;

        public static int onb_door_back_d = 0x7f0f023e;

        public static int onb_door_new = 0x7f0f023f;

        public static int onb_door_new_d = 0x7f0f0240;

        public static int onb_f_company = 0x7f0f0241;

        public static int onb_f_company_ph = 0x7f0f0242;

        public static int onb_f_email = 0x7f0f0243;

        public static int onb_f_email_ph = 0x7f0f0244;

        public static int onb_f_password = 0x7f0f0245;

        public static int onb_f_password_ph = 0x7f0f0246;

        public static int onb_f_password_ph_in = 0x7f0f0247;

        public static int onb_finish = 0x7f0f0248;

        public static int onb_first_time = 0x7f0f0249;

        public static int onb_from = 0x7f0f024a;

        public static int onb_gate_change_failed = 0x7f0f024b;

        public static int onb_gate_hint = 0x7f0f024c;

        public static int onb_gate_invite_d = 0x7f0f024d;

        public static int onb_gate_invite_t = 0x7f0f024e;

        public static int onb_gate_label = 0x7f0f024f;

        public static int onb_gate_open_d = 0x7f0f0250;

        public static int onb_gate_open_t = 0x7f0f0251;

        public static int onb_google = 0x7f0f0252;

        public static int onb_have_account = 0x7f0f0253;

        public static int onb_hide_password = 0x7f0f0254;

        public static int onb_load_failed = 0x7f0f0255;

        public static int onb_next = 0x7f0f0256;

        public static int onb_not_said = 0x7f0f0257;

        public static int onb_one_less = 0x7f0f0258;

        public static int onb_one_moment = 0x7f0f0259;

        public static int onb_one_more = 0x7f0f025a;

        public static int onb_pay_failed = 0x7f0f025b;

        public static int onb_rng_add = 0x7f0f025c;

        public static int onb_rng_empty = 0x7f0f025d;

        public static int onb_rng_hint = 0x7f0f025e;

        public static int onb_rng_how = 0x7f0f025f;

        public static int onb_rng_inferred = 0x7f0f0260;

        public static int onb_rng_max = 0x7f0f0261;

        public static int onb_rng_min = 0x7f0f0262;

        public static int onb_rng_remove = 0x7f0f0263;

        public static int onb_rng_unmatched = 0x7f0f0264;

        public static int onb_rng_what = 0x7f0f0265;

        public static int onb_rng_what_ph = 0x7f0f0266;

        public static int onb_rng_working = 0x7f0f0267;

        public static int onb_rule_add = 0x7f0f0268;

        public static int onb_rule_ph_accept = 0x7f0f0269;

        public static int onb_rule_ph_hold = 0x7f0f026a;

        public static int onb_rule_remove = 0x7f0f026b;

        public static int onb_rules_empty = 0x7f0f026c;

        public static int onb_save_failed = 0x7f0f026d;

        public static int onb_seed_ask_d = 0x7f0f026e;

        public static int onb_seed_ask_t = 0x7f0f026f;

        public static int onb_seed_ask_yes = 0x7f0f0270;

        public static int onb_seed_counts = 0x7f0f0271;

        public static int onb_seed_done = 0x7f0f0272;

        public static int onb_seed_empty = 0x7f0f0273;

        public static int onb_seed_label = 0x7f0f0274;

        public static int onb_seed_loaded = 0x7f0f0275;

        public static int onb_seed_read_failed = 0x7f0f0276;

        public static int onb_seed_reset = 0x7f0f0277;

        public static int onb_seed_reset_failed = 0x7f0f0278;

        public static int onb_seed_reset_hint = 0x7f0f0279;

        public static int onb_seed_resetting = 0x7f0f027a;

        public static int onb_seed_since = 0x7f0f027b;

        public static int onb_show_password = 0x7f0f027c;

        public static int onb_signin_failed = 0x7f0f027d;

        public static int onb_suggestions = 0x7f0f027e;

        public static int onb_swap_signin = 0x7f0f027f;

        public static int onb_swap_signup = 0x7f0f0280;

        public static int onb_to = 0x7f0f0281;

        public static int onb_tod_note = 0x7f0f0282;

        public static int onb_try_again = 0x7f0f0283;

        public static int onb_unknown_d = 0x7f0f0284;

        public static int onb_unknown_t = 0x7f0f0285;

        public static int onb_voice_chosen = 0x7f0f0286;

        public static int onb_voice_hint = 0x7f0f0287;

        public static int onb_voice_listen = 0x7f0f0288;

        public static int onb_voice_stop = 0x7f0f0289;

        public static int onb_voice_unknown = 0x7f0f028a;

        public static int onb_wa_connect = 0x7f0f028b;

        public static int onb_window_note = 0x7f0f028c;

        public static int onb_your_code = 0x7f0f028d;

        public static int onb_your_place = 0x7f0f028e;

        public static int onb_your_place_in_line = 0x7f0f028f;

        public static int order_confirm = 0x7f0f0290;

        public static int order_edit = 0x7f0f0291;

        public static int order_incoming = 0x7f0f0292;

        public static int order_new_line = 0x7f0f0293;

        public static int order_state_confirmed = 0x7f0f0294;

        public static int order_state_failed = 0x7f0f0295;

        public static int order_state_sent = 0x7f0f0296;

        public static int order_tomorrow_first_thing = 0x7f0f0297;

        public static int order_total = 0x7f0f0298;

        public static int ostat_approved = 0x7f0f0299;

        public static int ostat_failed = 0x7f0f029a;

        public static int ostat_needs_review = 0x7f0f029b;

        public static int ostat_preparing = 0x7f0f029c;

        public static int ostat_sent = 0x7f0f029d;

        public static int ped_empty_day = 0x7f0f029e;

        public static int ped_empty_day_d = 0x7f0f029f;

        public static int ped_load_failed = 0x7f0f02a0;

        public static int ped_loading = 0x7f0f02a1;

        public static int ped_none_this_day = 0x7f0f02a2;

        public static int ped_none_yet = 0x7f0f02a3;

        public static int ped_none_yet_d = 0x7f0f02a4;

        public static int pill_approved = 0x7f0f02a5;

        public static int pill_failed = 0x7f0f02a6;

        public static int pill_to_review = 0x7f0f02a7;

        public static int prof_calls_d = 0x7f0f02a8;

        public static int prof_calls_t = 0x7f0f02a9;

        public static int prof_calls_unconfigured = 0x7f0f02aa;

        public static int prof_chat_settings_d = 0x7f0f02ab;

        public static int prof_no_orders = 0x7f0f02ac;

        public static int prof_sec_calls = 0x7f0f02ad;

        public static int prof_sec_history = 0x7f0f02ae;

        public static int prof_sec_location = 0x7f0f02af;

        public static int prof_sec_past = 0x7f0f02b0;

        public static int prof_sec_upcoming = 0x7f0f02b1;

        public static int prof_see_all = 0x7f0f02b2;

        public static int project_id = 0x7f0f02b3;

        public static int prov_applied = 0x7f0f02b4;

        public static int prov_suggests = 0x7f0f02b5;

        public static int rec_add_option = 0x7f0f02b8;

        public static int rec_autoaccept = 0x7f0f02b9;

        public static int rec_before = 0x7f0f02ba;

        public static int rec_consolidation_t = 0x7f0f02bb;

        public static int rec_cta_accept = 0x7f0f02bc;

        public static int rec_cta_add = 0x7f0f02bd;

        public static int rec_cta_autoaccept = 0x7f0f02be;

        public static int rec_cta_nudge = 0x7f0f02bf;

        public static int rec_discard = 0x7f0f02c0;

        public static int rec_hold_hint = 0x7f0f02c1;

        public static int rec_new_opportunity = 0x7f0f02c2;

        public static int rec_record = 0x7f0f02c3;

        public static int rec_release_cancel = 0x7f0f02c4;

        public static int rec_send = 0x7f0f02c5;

        public static int rec_slide_cancel = 0x7f0f02c6;

        public static int rec_slide_lock = 0x7f0f02c7;

        public static int rec_these_orders = 0x7f0f02c8;

        public static int rec_this_customer = 0x7f0f02c9;

        public static int rec_this_option = 0x7f0f02ca;

        public static int rec_why_asap = 0x7f0f02cb;

        public static int rec_why_asap_n = 0x7f0f02cc;

        public static int rec_why_consolidation = 0x7f0f02cd;

        public static int rec_why_consolidation_n = 0x7f0f02ce;

        public static int rec_why_custom = 0x7f0f02cf;

        public static int rec_why_custom_n = 0x7f0f02d0;

        public static int rec_why_default = 0x7f0f02d1;

        public static int rel_days = 0x7f0f02d2;

        public static int rel_hours = 0x7f0f02d3;

        public static int rel_just_now = 0x7f0f02d4;

        public static int rel_mins = 0x7f0f02d5;

        public static int rel_never = 0x7f0f02d6;

        public static int rel_recently = 0x7f0f02d7;

        public static int rep_delivered = 0x7f0f02d8;

        public static int rep_empty_d = 0x7f0f02d9;

        public static int rep_empty_day = 0x7f0f02da;

        public static int rep_empty_today = 0x7f0f02db;

        public static int rep_local_note = 0x7f0f02dc;

        public static int rep_look_again = 0x7f0f02dd;

        public static int rep_navigate = 0x7f0f02de;

        public static int rep_no_window = 0x7f0f02df;

        public static int rep_pending = 0x7f0f02e0;

        public static int rep_stop_cd = 0x7f0f02e1;

        public static int rep_this_stop = 0x7f0f02e2;

        public static int rep_title = 0x7f0f02e3;

        public static int rep_window_before = 0x7f0f02e4;

        public static int rep_window_from = 0x7f0f02e5;

        public static int rep_window_habit = 0x7f0f02e6;

        public static int rep_window_only_today = 0x7f0f02e7;

        public static int rep_window_said = 0x7f0f02e8;

        public static int rep_window_set = 0x7f0f02e9;

        public static int review_seeded = 0x7f0f02ea;

        public static int rng_depot_ph = 0x7f0f02eb;

        public static int rng_drag_map = 0x7f0f02ec;

        public static int rng_far_note = 0x7f0f02ed;

        public static int rng_from_depot = 0x7f0f02ee;

        public static int rng_hint = 0x7f0f02ef;

        public static int rng_km_less = 0x7f0f02f0;

        public static int rng_km_more = 0x7f0f02f1;

        public static int rng_km_note = 0x7f0f02f2;

        public static int rng_move = 0x7f0f02f3;

        public static int rng_place = 0x7f0f02f4;

        public static int rng_place_depot = 0x7f0f02f5;

        public static int rng_read_failed = 0x7f0f02f6;

        public static int rng_save_failed = 0x7f0f02f7;

        public static int rng_the_depot = 0x7f0f02f8;

        public static int rng_title = 0x7f0f02f9;

        public static int rng_type_km = 0x7f0f02fa;

        public static int sage_delivery_note = 0x7f0f02fb;

        public static int sage_send_failed = 0x7f0f02fc;

        public static int sage_sent = 0x7f0f02fd;

        public static int sage_synced = 0x7f0f02fe;

        public static int seedp_act_activate = 0x7f0f02ff;

        public static int seedp_act_delete = 0x7f0f0300;

        public static int seedp_act_duplicate = 0x7f0f0301;

        public static int seedp_act_rename = 0x7f0f0302;

        public static int seedp_active_is = 0x7f0f0303;

        public static int seedp_active_none = 0x7f0f0304;

        public static int seedp_ask_builds = 0x7f0f0305;

        public static int seedp_ask_d = 0x7f0f0306;

        public static int seedp_ask_goes = 0x7f0f0307;

        public static int seedp_ask_stays = 0x7f0f0308;

        public static int seedp_ask_t = 0x7f0f0309;

        public static int seedp_ask_yes = 0x7f0f030a;

        public static int seedp_badge_active = 0x7f0f030b;

        public static int seedp_copy_suffix = 0x7f0f030c;

        public static int seedp_del_d = 0x7f0f030d;

        public static int seedp_del_t = 0x7f0f030e;

        public static int seedp_del_yes = 0x7f0f030f;

        public static int seedp_done = 0x7f0f0310;

        public static int seedp_failed = 0x7f0f0311;

        public static int seedp_hint = 0x7f0f0312;

        public static int seedp_label = 0x7f0f0313;

        public static int seedp_meta = 0x7f0f0314;

        public static int seedp_origin_builtin = 0x7f0f0315;

        public static int seedp_origin_own = 0x7f0f0316;

        public static int seedp_read_failed = 0x7f0f0317;

        public static int seedp_rename_t = 0x7f0f0318;

        public static int seedp_rename_yes = 0x7f0f0319;

        public static int seedp_switching = 0x7f0f031a;

        public static int set_billing_failed = 0x7f0f031c;

        public static int set_cat_empty = 0x7f0f031d;

        public static int set_cat_hint = 0x7f0f031e;

        public static int set_cat_t = 0x7f0f031f;

        public static int set_charged = 0x7f0f0320;

        public static int set_commission = 0x7f0f0321;

        public static int set_company_cd = 0x7f0f0322;

        public static int set_covered = 0x7f0f0323;

        public static int set_credit = 0x7f0f0324;

        public static int set_founder_d = 0x7f0f0325;

        public static int set_founder_t = 0x7f0f0326;

        public static int set_here_is_yours = 0x7f0f0327;

        public static int set_next_charge = 0x7f0f0328;

        public static int set_notifs_d = 0x7f0f0329;

        public static int set_notifs_t = 0x7f0f032a;

        public static int set_plan = 0x7f0f032b;

        public static int set_plan_terms = 0x7f0f032c;

        public static int set_range_hint = 0x7f0f032d;

        public static int set_range_sub = 0x7f0f032e;

        public static int set_range_t = 0x7f0f032f;

        public static int set_range_unset = 0x7f0f0330;

        public static int set_referral_cta = 0x7f0f0331;

        public static int set_referral_d = 0x7f0f0332;

        public static int set_referral_t = 0x7f0f0333;

        public static int set_role_admin = 0x7f0f0334;

        public static int set_role_member = 0x7f0f0335;

        public static int set_role_none = 0x7f0f0336;

        public static int set_role_owner = 0x7f0f0337;

        public static int set_sec_app = 0x7f0f0338;

        public static int set_sec_billing = 0x7f0f0339;

        public static int set_sec_yours = 0x7f0f033a;

        public static int set_share_text = 0x7f0f033b;

        public static int set_signout_ask = 0x7f0f033c;

        public static int set_signout_body = 0x7f0f033d;

        public static int set_signout_d = 0x7f0f033e;

        public static int set_stay = 0x7f0f033f;

        public static int set_this_month = 0x7f0f0340;

        public static int set_you = 0x7f0f0341;

        public static int set_your_company = 0x7f0f0342;

        public static int src_from_shop = 0x7f0f0343;

        public static int src_from_whatsapp = 0x7f0f0344;

        public static int src_shop = 0x7f0f0345;

        public static int src_whatsapp = 0x7f0f0346;

        public static int state_active = 0x7f0f0347;

        public static int state_connected = 0x7f0f0348;

        public static int state_loading = 0x7f0f0349;

        public static int state_offline = 0x7f0f034a;

        public static int state_saved = 0x7f0f034b;

        public static int state_saving = 0x7f0f034c;

        public static int state_sending = 0x7f0f034d;

        public static int state_soon = 0x7f0f034e;

        public static int stock_ask_comment = 0x7f0f0350;

        public static int stock_fix_talking = 0x7f0f0351;

        public static int stock_hint_talk = 0x7f0f0352;

        public static int stock_live_transcript = 0x7f0f0353;

        public static int stock_low_note = 0x7f0f0354;

        public static int stock_photo_cd = 0x7f0f0355;

        public static int stock_saved = 0x7f0f0356;

        public static int stock_shutter = 0x7f0f0357;

        public static int stock_sub_camera = 0x7f0f0358;

        public static int stock_sub_read = 0x7f0f0359;

        public static int stock_submit = 0x7f0f035a;

        public static int stock_title = 0x7f0f035b;

        public static int stock_total = 0x7f0f035c;

        public static int stock_understood = 0x7f0f035d;

        public static int sub_by_email = 0x7f0f035e;

        public static int sub_cat_empty = 0x7f0f035f;

        public static int sub_cat_empty_d = 0x7f0f0360;

        public static int sub_cat_failed = 0x7f0f0361;

        public static int sub_co_city = 0x7f0f0362;

        public static int sub_co_name = 0x7f0f0363;

        public static int sub_co_note = 0x7f0f0364;

        public static int sub_co_taxid = 0x7f0f0365;

        public static int sub_invite = 0x7f0f0366;

        public static int sub_n_digest_d = 0x7f0f0367;

        public static int sub_n_digest_t = 0x7f0f0368;

        public static int sub_n_mentions_d = 0x7f0f0369;

        public static int sub_n_mentions_t = 0x7f0f036a;

        public static int sub_n_orders_d = 0x7f0f036b;

        public static int sub_n_orders_t = 0x7f0f036c;

        public static int sub_n_sends_d = 0x7f0f036d;

        public static int sub_n_sends_t = 0x7f0f036e;

        public static int sub_on_phone = 0x7f0f036f;

        public static int sub_team_note = 0x7f0f0370;

        public static int sub_team_t = 0x7f0f0371;

        public static int sub_teams_label = 0x7f0f0372;

        public static int sub_teams_note = 0x7f0f0373;

        public static int sub_who_label = 0x7f0f0374;

        public static int tasks_checked = 0x7f0f0377;

        public static int tasks_checking = 0x7f0f0378;

        public static int tasks_empty = 0x7f0f0379;

        public static int tasks_k_asap = 0x7f0f037a;

        public static int tasks_k_autoaccept = 0x7f0f037b;

        public static int tasks_k_consolidation = 0x7f0f037c;

        public static int tasks_k_standardize = 0x7f0f037d;

        public static int tasks_run_now = 0x7f0f037e;

        public static int tasks_running_n = 0x7f0f037f;

        public static int tr_ch_document = 0x7f0f0383;

        public static int tr_ch_photo = 0x7f0f0384;

        public static int tr_ch_voice = 0x7f0f0385;

        public static int tr_customer = 0x7f0f0386;

        public static int tr_ent_delivery = 0x7f0f0387;

        public static int tr_extracted = 0x7f0f0388;

        public static int tr_failed_long = 0x7f0f0389;

        public static int tr_failed_short = 0x7f0f038a;

        public static int tr_from_this = 0x7f0f038b;

        public static int tr_received = 0x7f0f038c;

        public static int tr_show_transcript = 0x7f0f038d;

        public static int tr_speaker_n = 0x7f0f038e;

        public static int tr_t_call = 0x7f0f038f;

        public static int tr_t_voice = 0x7f0f0390;

        public static int tr_transcribing = 0x7f0f0391;

        public static int tr_you = 0x7f0f0392;

        public static int trk_act_ignore = 0x7f0f0393;

        public static int trk_act_see = 0x7f0f0394;

        public static int trk_act_write = 0x7f0f0395;

        public static int trk_draft_missing = 0x7f0f0396;

        public static int trk_draft_ready = 0x7f0f0397;

        public static int trk_draft_t = 0x7f0f0398;

        public static int trk_how = 0x7f0f0399;

        public static int trk_make_1 = 0x7f0f039a;

        public static int trk_make_2 = 0x7f0f039b;

        public static int trk_make_3 = 0x7f0f039c;

        public static int trk_make_d = 0x7f0f039d;

        public static int trk_make_t = 0x7f0f039e;

        public static int trk_make_them = 0x7f0f039f;

        public static int trk_make_you = 0x7f0f03a0;

        public static int trk_mine = 0x7f0f03a1;

        public static int trk_mine_1 = 0x7f0f03a2;

        public static int trk_mine_2 = 0x7f0f03a3;

        public static int trk_mine_3 = 0x7f0f03a4;

        public static int trk_mine_empty = 0x7f0f03a5;

        public static int trk_pending = 0x7f0f03a6;

        public static int trk_resume = 0x7f0f03a7;

        public static int trk_resume_d = 0x7f0f03a8;

        public static int trk_roc_empty_d = 0x7f0f03a9;

        public static int trk_roc_empty_t = 0x7f0f03aa;

        public static int trk_rocoto = 0x7f0f03ab;

        public static int trk_state_1 = 0x7f0f03ac;

        public static int trk_state_2 = 0x7f0f03ad;

        public static int trk_state_3 = 0x7f0f03ae;

        public static int trk_surfaced_d = 0x7f0f03af;

        public static int trk_surfaced_t = 0x7f0f03b0;

        public static int trk_talk = 0x7f0f03b1;

        public static int trk_talk_d = 0x7f0f03b2;

        public static int trk_title = 0x7f0f03b3;

        public static int trk_when_1 = 0x7f0f03b4;

        public static int trk_when_2 = 0x7f0f03b5;

        public static int trk_when_3 = 0x7f0f03b6;

        public static int unit_days_short = 0x7f0f03b7;

        public static int unit_km = 0x7f0f03b8;

        public static int unit_weeks_short = 0x7f0f03b9;

        public static int vc_call_ended = 0x7f0f03ba;

        public static int vc_calling = 0x7f0f03bb;

        public static int vc_connect_failed = 0x7f0f03bc;

        public static int vc_listening = 0x7f0f03bd;

        public static int vc_speaking = 0x7f0f03be;

        public static int vc_start_failed = 0x7f0f03bf;

        public static int wi_empty_d = 0x7f0f03c0;

        public static int wi_empty_t = 0x7f0f03c1;

        public static int wi_kind_needs_you = 0x7f0f03c2;

        public static int wi_kind_report = 0x7f0f03c3;

        public static int wi_open_customer = 0x7f0f03c4;

        public static int wi_title = 0x7f0f03c5;

        public static int xo_next = 0x7f0f03c6;

        public static int xo_open_full = 0x7f0f03c7;

        public static int xo_prev = 0x7f0f03c8;

        public static int xo_saved = 0x7f0f03c9;

        public static int xo_saving = 0x7f0f03ca;

        public static int xo_stage_listening = 0x7f0f03cb;

        public static int xo_stage_listening_sub = 0x7f0f03cc;

        public static int xo_stage_none = 0x7f0f03cd;

        public static int xo_stage_working = 0x7f0f03ce;

        public static int xo_stage_working_sub = 0x7f0f03cf;

        public static int xo_tap_edit = 0x7f0f03d0;

        public static int xo_undo_secs = 0x7f0f03d1;

        public static int xo_unreadable = 0x7f0f03d2;

        public static int xo_updated = 0x7f0f03d3;

        public static int cc_bitacora = 0x7f0f03d4;

        public static int cc_facts = 0x7f0f03d5;

        public static int cc_no_bitacora = 0x7f0f03d6;

        public static int cc_no_facts = 0x7f0f03d7;

        public static int cmd_conn_mesh = 0x7f0f03d8;

        public static int dna_cadence_kpi = 0x7f0f03d9;

        public static int dna_filter_all = 0x7f0f03da;

        public static int dna_filter_audio = 0x7f0f03db;

        public static int dna_filter_docs = 0x7f0f03dc;

        public static int dna_filter_images = 0x7f0f03dd;

        public static int dna_filter_video = 0x7f0f03de;

        public static int dna_media_caption = 0x7f0f03df;

        public static int dna_media_title = 0x7f0f03e0;

        public static int dna_memory_title = 0x7f0f03e1;

        public static int dna_narrative = 0x7f0f03e2;

        public static int dna_occurrences = 0x7f0f03e3;

        public static int dna_orders_kpi = 0x7f0f03e4;

        public static int dna_revenue_kpi = 0x7f0f03e5;

        public static int dna_rhythm_title = 0x7f0f03e6;

        public static int dna_streak_sub = 0x7f0f03e7;

        public static int dna_streak_title = 0x7f0f03e8;

        public static int dna_typical_lines = 0x7f0f03e9;

        public static int dna_typical_order = 0x7f0f03ea;

        public static int eg_no_edges = 0x7f0f03eb;

        public static int eg_trail_heading = 0x7f0f03ec;

        public static int imp_renames_t = 0x7f0f03ed;

        public static int imp_rows_t = 0x7f0f03ee;

        public static int imp_safe = 0x7f0f03ef;

        public static int loading_short = 0x7f0f03f0;

        public static int rng_label_hint = 0x7f0f03f1;

        public static int set_notifs_email_sub = 0x7f0f03f2;

        public static int set_notifs_email_t = 0x7f0f03f3;

        public static int set_notifs_sub = 0x7f0f03f4;

        public static int src_from_list = 0x7f0f03f5;

        public static int src_list = 0x7f0f03f6;
    }

    public static final class style {
        private style() {}

        public static int Theme_Rocoto = 0x7f100008;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f120000;

        public static int data_extraction_rules = 0x7f120001;

        public static int file_paths = 0x7f120002;

        public static int locales_config = 0x7f120004;
    }
}

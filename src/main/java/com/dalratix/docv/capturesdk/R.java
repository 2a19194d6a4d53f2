package com.dalratix.docv.capturesdk;

public final class R {
    private R() {}

    public static final class anim {
        public static int fade_in = 2130772003;

        private anim() {}
    }

    public static final class attr {
        public static int paint_stroke_width_dalratix = 2130969517;
        public static int success_vector_dimen_dalratix = 2130969718;

        private attr() {}
    }

    public static final class color {
        public static int dalratix_background = 2131101095;
        public static int dalratix_black = 2131101096;
        public static int dalratix_black_700 = 2131101097;
        public static int dalratix_brand_text_color = 2131101098;
        public static int dalratix_bs_bg_grey = 2131101099;
        public static int dalratix_card_background = 2131101100;
        public static int dalratix_dark_blue = 2131101101;
        public static int dalratix_dark_green = 2131101102;
        public static int dalratix_faded_green = 2131101103;
        public static int dalratix_green = 2131101104;
        public static int dalratix_help_graphic_bg_tint = 2131101105;
        public static int dalratix_orange = 2131101106;
        public static int dalratix_preview_title_color = 2131101107;
        public static int dalratix_primary_button = 2131101108;
        public static int dalratix_screen_bg = 2131101109;
        public static int dalratix_subtext = 2131101110;
        public static int dalratix_title_text = 2131101111;
        public static int dalratix_translucent_green = 2131101112;
        public static int dalratix_translucent_green_dark = 2131101113;
        public static int dalratix_translucent_white = 2131101114;
        public static int dalratix_white = 2131101115;

        private color() {}
    }

    public static final class dimen {
        public static int action_space_dalratix = 2131165265;
        public static int actions_space_dalratix = 2131165266;
        public static int brand_logo_height_percentage_dalratix = 2131165269;
        public static int camera_text_margin_top_dalratix = 2131165272;
        public static int capture_animation_paint_stroke_dalratix = 2131165273;
        public static int capture_animation_tick_dimen_dalratix = 2131165274;
        public static int dialog_margin = 2131165387;
        public static int doc_brand_view_dalratix = 2131165390;
        public static int doc_radius_dalratix = 2131165391;
        public static int doc_stroke_dalratix = 2131165392;
        public static int forward_margin_dalratix = 2131165397;
        public static int forward_size_dalratix = 2131165398;
        public static int generic_toolbar_icon_dalratix = 2131165399;
        public static int guiding_box_corner_radius_dalratix = 2131165400;
        public static int help_button_size_dalratix = 2131165401;
        public static int help_graphic_message_horiz_margin_dalratix = 2131165402;
        public static int help_graphic_message_top_margin_dalratix = 2131165403;
        public static int help_graphic_title_top_margin_dalratix = 2131165404;
        public static int help_horizontal_margin_dalratix = 2131165405;
        public static int info_layout_height_in_sp_dalratix = 2131165414;
        public static int info_margin_bottom_dalratix = 2131165415;
        public static int info_margin_top_dalratix = 2131165416;
        public static int info_view_container_padding_dalratix = 2131165417;
        public static int instruction_line_padding_bottom_dalratix = 2131165418;
        public static int lic_top_dalratix = 2131165422;
        public static int manual_button_size_dalratix = 2131165813;
        public static int margin_content_area_dalratix = 2131165814;
        public static int margin_horizontal_paragraph_dalratix = 2131165815;
        public static int margin_paragraph_dalratix = 2131165819;
        public static int padding_checkbox_icon_dalratix = 2131166072;
        public static int padding_icon_dalratix = 2131166073;
        public static int padding_right_consent_paragraph_dalratix = 2131166074;
        public static int preview_ivs_status_logo_dalratix = 2131166119;
        public static int progress_radius_dalratix = 2131166120;
        public static int selfie_help_graphic_margin_dalratix = 2131166121;
        public static int dalratix_docv_min_id_item_height = 2131166123;
        public static int std_horiz_margin_dalratix = 2131166124;
        public static int stroke_button_corner_radius_dalratix = 2131166125;
        public static int stroke_button_stroke_width_dalratix = 2131166126;
        public static int subtext_margin_top_dalratix = 2131166127;
        public static int title_margin_dalratix = 2131166132;
        public static int toolbar_content_inset_spacing_dalratix = 2131166133;
        public static int warning_icon_dimen_dalratix = 2131166288;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg_dalratix_doc_action = 2131230974;
        public static int btn_dalratix_gray_corner = 2131230983;
        public static int btn_dalratix_orange_bg = 2131230984;
        public static int btn_dalratix_orange_corner = 2131230985;
        public static int btn_dalratix_teal_corner = 2131230986;
        public static int ic_document = 2131231090;
        public static int ic_forward_chevron = 2131231093;
        public static int ic_get_help = 2131231095;
        public static int ic_dalratix_baseline_save_alt_24 = 2131231109;
        public static int ic_dalratix_camera_button = 2131231110;
        public static int ic_dalratix_capture_success = 2131231111;
        public static int ic_dalratix_close = 2131231112;
        public static int ic_dalratix_ivs_failure = 2131231113;
        public static int ic_dalratix_ivs_logo_base = 2131231114;
        public static int ic_dalratix_ivs_success = 2131231115;
        public static int ic_dalratix_dalratix_back = 2131231116;
        public static int ic_dalratix_success_alert = 2131231117;
        public static int ic_dalratix_with_text = 2131231118;
        public static int dalratix_guiding_box_thin = 2131231510;
        public static int dalratix_help_lic_back = 2131231511;
        public static int dalratix_help_lic_front = 2131231512;
        public static int dalratix_help_passport = 2131231513;
        public static int dalratix_help_selfie = 2131231514;
        public static int dalratix_info_msg_bg = 2131231515;
        public static int dalratix_info_success_green_bg = 2131231516;
        public static int dalratix_loading_progress_drawable = 2131231517;
        public static int dalratix_logo_black = 2131231518;
        public static int dalratix_logo_white = 2131231519;
        public static int dalratix_primary_btn_drawable = 2131231520;
        public static int dalratix_progress_button_btn_drawable = 2131231521;
        public static int dalratix_scanner_help_graphic_back = 2131231522;
        public static int dalratix_scanner_help_graphic_front = 2131231523;
        public static int dalratix_scanner_help_graphic_passport = 2131231524;
        public static int dalratix_scanner_help_graphic_selfie = 2131231525;
        public static int dalratix_top_corner = 2131231526;
        public static int dalratix_white_selfie_bounding_box = 2131231527;

        private drawable() {}
    }

    public static final class font {
        public static int dalratix_open_sans_bold = 2131296263;
        public static int dalratix_open_sans_regular = 2131296264;

        private font() {}
    }

    public static final class id {
        public static int action_consent_privacy_dialog = 2131361859;
        public static int action_lic_id = 2131361865;
        public static int action_passport = 2131361872;
        public static int action_pop_to_consent = 2131361873;
        public static int action_unstructuredDocFragment_to_unstructuredDocPreviewFragment = 2131361875;
        public static int blocker_view = 2131361938;
        public static int brand_view = 2131361948;
        public static int bs_brand_view = 2131361956;
        public static int bs_container = 2131361957;
        public static int btnBack = 2131361958;
        public static int btnClose = 2131361959;
        public static int btnScanCancel = 2131361963;
        public static int btnScanDocument = 2131361964;
        public static int btnUpload = 2131361966;
        public static int btn_agree = 2131361967;
        public static int btn_continue = 2131361968;
        public static int btn_decline = 2131361969;
        public static int btn_help = 2131361970;
        public static int btn_lic_id = 2131361971;
        public static int btn_manual = 2131361972;
        public static int btn_passport = 2131361973;
        public static int btn_retake = 2131361974;
        public static int cb_consent = 2131361993;
        public static int cblView = 2131361994;
        public static int cilView = 2131362023;
        public static int clContainer = 2131362030;
        public static int clContainerInside = 2131362031;
        public static int clInstrucRoot = 2131362032;
        public static int clScannerToolbar = 2131362033;
        public static int clToolbarView = 2131362034;
        public static int cl_camera_info_container = 2131362035;
        public static int cl_confirmation = 2131362036;
        public static int cl_consent_toolbar = 2131362037;
        public static int cl_doc_selection_Toolbar = 2131362038;
        public static int cl_info_view = 2131362039;
        public static int cl_manual_view = 2131362040;
        public static int cl_preview_bottom = 2131362041;
        public static int cl_primary_content = 2131362042;
        public static int cl_progress_animation_view = 2131362043;
        public static int cl_progress_view = 2131362044;
        public static int closeButton = 2131362050;
        public static int consent_bottom = 2131362183;
        public static int content_area = 2131362188;
        public static int cvLicense = 2131362212;
        public static int cvPassport = 2131362213;
        public static int cv_image_holder = 2131362214;
        public static int docOverView = 2131362249;
        public static int extraction_blocker_view = 2131362311;
        public static int extraction_progress_indicator = 2131362312;
        public static int fileDateText = 2131362315;
        public static int fileItem = 2131362316;
        public static int fileNameText = 2131362317;
        public static int filePreviewImage = 2131362318;
        public static int fileSizeText = 2131362319;
        public static int fl_status = 2131362345;
        public static int fragmentContainerView = 2131362354;
        public static int glTop = 2131362365;
        public static int gl_bottom = 2131362366;
        public static int gl_end = 2131362367;
        public static int gl_left = 2131362368;
        public static int gl_right = 2131362369;
        public static int gl_start = 2131362370;
        public static int gl_top = 2131362371;
        public static int graphicOverlay = 2131362380;
        public static int help_image_view = 2131362395;
        public static int help_view = 2131362396;
        public static int ic_save_images = 2131362410;
        public static int imgInfo = 2131362424;
        public static int imgLicForward = 2131362425;
        public static int imgPassportForward = 2131362426;
        public static int imgPreview = 2131362427;
        public static int img_brand_logo = 2131362428;
        public static int img_preview = 2131362429;
        public static int img_status_base = 2131362430;
        public static int img_status_status = 2131362431;
        public static int ivDocumentIcon = 2131362446;
        public static int ivFilePreview = 2131362447;
        public static int ivPhotoPreview = 2131362448;
        public static int iv_dbg_preview_scan = 2131362449;
        public static int iv_dbg_scan_stages = 2131362450;
        public static int iv_help_graphic_view = 2131362451;
        public static int ll_primary_container = 2131362478;
        public static int nav_consent_dialog = 2131362575;
        public static int nav_consent_frag = 2131362576;
        public static int nav_host_fragment = 2131362578;
        public static int nav_orch_graph = 2131362580;
        public static int nav_progress_frag = 2131362581;
        public static int pb_consent_call = 2131362634;
        public static int pb_web_loading = 2131362635;
        public static int pg_verifying = 2131362639;
        public static int preview = 2131362668;
        public static int preview_view = 2131362669;
        public static int progress_indicator = 2131362675;
        public static int recyclerView = 2131362726;
        public static int root_bottom_sheet = 2131362757;
        public static int rv_contents = 2131362764;
        public static int rv_instructions = 2131362765;
        public static int scannerGraphic = 2131362773;
        public static int searchView = 2131362785;
        public static int dalratix_action_back = 2131362841;
        public static int dalratix_action_consent = 2131362842;
        public static int dalratix_action_doc_selection = 2131362843;
        public static int dalratix_action_front = 2131362844;
        public static int dalratix_action_passport = 2131362845;
        public static int dalratix_action_selfie = 2131362846;
        public static int dalratix_action_transition = 2131362847;
        public static int dalratix_nav_back_scanner_frag = 2131362848;
        public static int dalratix_nav_doc_selection_frag = 2131362849;
        public static int dalratix_nav_front_scanner_frag = 2131362850;
        public static int dalratix_nav_passport_scanner_frag = 2131362851;
        public static int dalratix_nav_selfie_scanner_frag = 2131362852;
        public static int dalratix_nav_transition_frag = 2131362853;
        public static int dalratix_nav_unstructured_doc_frag = 2131362854;
        public static int titleTextView = 2131362946;
        public static int tvCameraAccess = 2131362972;
        public static int tvDocReady = 2131362973;
        public static int tvDocSubtext = 2131362974;
        public static int tvDocTitle = 2131362975;
        public static int tvDocument = 2131362976;
        public static int tvDocumentsCollected = 2131362977;
        public static int tvFileName = 2131362978;
        public static int tvFileNameTitle = 2131362979;
        public static int tvFileSize = 2131362980;
        public static int tvInfoTitle = 2131362981;
        public static int tvLicSubText = 2131362982;
        public static int tvLicTitle = 2131362983;
        public static int tvPassportSubText = 2131362984;
        public static int tvPassportTitle = 2131362985;
        public static int tvPhotoUpload = 2131362986;
        public static int tvPoweredBy = 2131362987;
        public static int tvPrimaryInfo = 2131362988;
        public static int tvSecondaryInfo = 2131362989;
        public static int tvSelectMethod = 2131362990;
        public static int tv_confirmation_msg = 2131362992;
        public static int tv_confirmation_title = 2131362993;
        public static int tv_consent_header = 2131362994;
        public static int tv_consent_text = 2131362995;
        public static int tv_instruction = 2131362996;
        public static int tv_pointer = 2131362998;
        public static int tv_powered_by = 2131362999;
        public static int tv_preview_title = 2131363000;
        public static int tv_progress = 2131363001;
        public static int tv_scan_help_msg = 2131363002;
        public static int tv_scan_help_title = 2131363003;
        public static int unstructuredDocFragment = 2131363064;
        public static int unstructuredDocPreviewFragment = 2131363065;
        public static int unstructured_doc_graph = 2131363066;
        public static int upload_blocker_view = 2131363068;
        public static int view_loader = 2131363079;
        public static int view_padding = 2131363082;
        public static int view_upload_loader = 2131363091;
        public static int vwGuideBox = 2131363094;
        public static int wv_consent_privacy = 2131363115;
        // Ids of the scanner screen's layout (fragment_scanner_dalratix) that the build adds; values/public_docv_scanner_views.xml pins them
        public static int bottomLayout = 2131363328;
        public static int camera_preview = 2131363329;
        public static int captureAnimationView = 2131363330;
        public static int cornerOverlay = 2131363331;
        public static int guideOverlay = 2131363332;
        public static int guidingBox = 2131363333;
        public static int instructionView = 2131363334;

        private id() {}
    }

    public static final class layout {
        public static int bottom_sheet_view = 2131558436;
        public static int dialog_consent_dalratix = 2131558495;
        public static int fragment_bank_statement_picker = 2131558500;
        public static int fragment_camera_prim_doc_selection = 2131558501;
        public static int fragment_consent_dalratix = 2131558502;
        public static int fragment_doc_selection_dalratix = 2131558503;
        public static int fragment_progress_dalratix = 2131558505;
        public static int fragment_scanner_dalratix = 2131558506;
        public static int fragment_transition = 2131558508;
        public static int fragment_unstructured_doc_container = 2131558509;
        public static int fragment_unstructured_doc_preview_dalratix = 2131558510;
        public static int fragment_unstructured_doc_dalratix = 2131558511;
        public static int fragment_unstructured_doc_dalratix_v2 = 2131558512;
        public static int item_file = 2131558518;
        public static int orchestrator_activity_dalratix = 2131558597;
        public static int dalratix_brand_layout = 2131558618;
        public static int dalratix_consent_checkbox_item = 2131558619;
        public static int dalratix_consent_text_item = 2131558620;
        public static int dalratix_custom_toolbar = 2131558621;
        public static int dalratix_doc_overlay_view = 2131558622;
        public static int dalratix_file_item = 2131558623;
        public static int dalratix_help_view = 2131558624;
        public static int dalratix_info_layout = 2131558625;
        public static int dalratix_instruction_item = 2131558626;
        public static int dalratix_preview_bottom_layout = 2131558627;
        public static int dalratix_preview_view = 2131558628;
        public static int dalratix_scanner_bottom_layout = 2131558629;
        public static int dalratix_scanner_help_overlay = 2131558630;

        private layout() {}
    }

    public static final class navigation {
        public static int dalratix_orchestrator = 2131820544;
        public static int unstructured_doc_graph = 2131820545;

        private navigation() {}
    }

    public static final class string {
        public static int cancel = 2132017224;
        public static int document_image = 2132017324;
        public static int file_preview = 2132017347;
        public static int help_bullet_icon_dalratix = 2132017377;
        public static int dalratix_button = 2132017628;
        public static int dalratix_button_description = 2132017629;
        public static int dalratix_consent_agree = 2132017630;
        public static int dalratix_consent_checkbox_label = 2132017631;
        public static int dalratix_consent_content_agree = 2132017632;
        public static int dalratix_consent_decline = 2132017633;
        public static int dalratix_consent_header = 2132017634;
        public static int dalratix_consent_screen = 2132017635;
        public static int dalratix_doc_camera_info = 2132017636;
        public static int dalratix_doc_selection = 2132017637;
        public static int dalratix_doc_subtext = 2132017638;
        public static int dalratix_documents_ready = 2132017639;
        public static int dalratix_drivers_license_id_card = 2132017640;
        public static int dalratix_drivers_license_id_subtext = 2132017641;
        public static int dalratix_front_of_id = 2132017642;
        public static int dalratix_got_it = 2132017643;
        public static int dalratix_is_all_the_data_on_the_id_clearly_visible = 2132017644;
        public static int dalratix_license_aspect_ratio_bg = 2132017645;
        public static int dalratix_no_retake_picture = 2132017646;
        public static int dalratix_passport = 2132017647;
        public static int dalratix_passport_aspect_ratio_preview_bg = 2132017648;
        public static int dalratix_powered_by = 2132017649;
        public static int dalratix_preview_place_holder = 2132017650;
        public static int dalratix_processing = 2132017651;
        public static int dalratix_progressScreen = 2132017652;
        public static int dalratix_progress_content_description_tts = 2132017653;
        public static int dalratix_scannerScreen = 2132017654;
        public static int dalratix_select_document = 2132017655;
        public static int dalratix_selfie_preview_ratio = 2132017656;
        public static int dalratix_unable_to_detect_face = 2132017657;
        public static int dalratix_validation_title = 2132017658;
        public static int dalratix_vertical_license_aspect_ratio_bg = 2132017659;
        public static int dalratix_yes_and_continue = 2132017660;
        public static int submit_document = 2132017671;
        public static int success_indicator = 2132017672;
        public static int upload = 2132018172;

        private string() {}
    }

    public static final class style {
        public static int Theme_Tensor = 2132083608;
        public static int dalratix_alert_dialog_style = 2132084193;
        public static int dalratix_alert_positive_btn_style = 2132084194;
        public static int dalratix_btn_orange_bg = 2132084195;
        public static int dalratix_btn_orange_stoke = 2132084196;
        public static int dalratix_btn_teal_stroke = 2132084197;
        public static int dalratix_cardview = 2132084198;
        public static int dalratix_consent_alert_dialog_style = 2132084199;
        public static int dalratix_consent_content_text = 2132084200;
        public static int dalratix_consent_title = 2132084201;
        public static int dalratix_doc_action_style_cp = 2132084202;
        public static int dalratix_doc_selection_action_subtext_cp = 2132084203;
        public static int dalratix_doc_selection_action_title = 2132084204;
        public static int dalratix_doc_selection_action_title_cp = 2132084205;
        public static int dalratix_doc_selection_camera_access_cp = 2132084206;
        public static int dalratix_doc_selection_doc_ready_cp = 2132084207;
        public static int dalratix_doc_selection_subtext_cp = 2132084208;
        public static int dalratix_doc_selection_title = 2132084209;
        public static int dalratix_doc_selection_title_cp = 2132084210;
        public static int dalratix_instruction = 2132084211;
        public static int dalratix_powered_by_scanner = 2132084212;
        public static int dalratix_preview_confirmation_msg = 2132084213;
        public static int dalratix_preview_msg_title = 2132084214;
        public static int dalratix_preview_title = 2132084215;
        public static int dalratix_primary_btn = 2132084216;
        public static int dalratix_primary_info = 2132084217;
        public static int dalratix_progress_btn = 2132084218;
        public static int dalratix_scanner_help_message = 2132084219;
        public static int dalratix_scanner_help_title = 2132084220;
        public static int dalratix_secondary_info = 2132084221;
        public static int dalratix_title = 2132084222;

        private style() {}
    }

    public static final class styleable {
        public static int GraphicOverlayDalratix_paint_stroke_width_dalratix;
        public static int GraphicOverlayDalratix_success_vector_dimen_dalratix = 1;
        public static int[] GraphicOverlayDalratix = {2130969517, 2130969718};

        private styleable() {}
    }

    public static final class xml {
        public static int file_paths = 2132213763;

        private xml() {}
    }
}

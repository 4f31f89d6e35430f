/*
 * Holds named integer IDs grouped by resource kind. Each kind lives in its own nested holder
 * class, so the same name can appear in several kinds without clashing. Callers read the fields
 * directly, for example Resources.Layouts.settings; no method or shared state connects one holder
 * to another. Within one holder the values share their upper 16 bits, and the lower bits count up
 * from zero without gaps, in the order the fields are listed. The outer class and every nested
 * class are final with private constructors, so none of them is instantiated or extended.
 */
package com.galdetix.android.viscacam.plugin;

/**
 * Final, and it declares no fields of its own, so it serves only as a namespace for the nested
 * holders below.
 */
public final class Resources {
    /**
     * Private, so no code outside can create an instance; every member is static, so an instance
     * would hold nothing anyway.
     */
    private Resources() {
    }

    public static final class Arrays2 {
        /**
         * These fields, like those in every other holder here, are not final, so Java does not
         * treat them as compile-time constants. They cannot serve as switch case labels or
         * annotation values, and each read fetches the field's current value at run time.
         */
        public static int altitude_ref_entries = 0x7f010000;
        public static int altitude_ref_values = 0x7f010001;
        public static int altitude_unit_entries = 0x7f010002;
        public static int altitude_unit_values = 0x7f010003;
        public static int camera_mode_entries = 0x7f010004;
        public static int camera_mode_values = 0x7f010005;
        public static int coord_sys_entries = 0x7f010006;
        /**
         * Last array ID, with low part 7, so this holder numbers eight IDs from 0 to 7; the next
         * unused value in the run is 0x7f010008.
         */
        public static int coord_sys_values = 0x7f010007;

        /**
         * Private, so the holder is never instantiated; the same guard is repeated in each nested
         * class.
         */
        private Arrays2() {
        }
    }

    /**
     * Color IDs in the 0x7f02xxxx range: 21 fields from 0x00 to 0x14, listed in name order.
     * Because values follow list position, adding a name between blue and dark_gray and
     * renumbering would shift dark_gray from 0x7f020002 to 0x7f020003 and move every later color
     * as well.
     */
    public static final class Colors {
        public static int black_overlay = 0x7f020000;
        public static int blue = 0x7f020001;
        public static int dark_gray = 0x7f020002;
        public static int darker_gray = 0x7f020003;
        public static int gray = 0x7f020004;
        public static int gray_50 = 0x7f020005;
        public static int gray_76 = 0x7f020006;
        public static int green = 0x7f020007;
        /**
         * The five led_* colors sit together at 0x08 through 0x0c because their shared prefix
         * sorts them next to each other; no field links them as a group.
         */
        public static int led_green = 0x7f020008;
        public static int led_light_gray = 0x7f020009;
        public static int led_orange = 0x7f02000a;
        public static int led_red = 0x7f02000b;
        public static int led_yellow = 0x7f02000c;
        public static int light_blue_gray = 0x7f02000d;
        public static int light_gray = 0x7f02000e;
        public static int off_white = 0x7f02000f;
        public static int preset_disabled = 0x7f020010;
        public static int preset_subtitle = 0x7f020011;
        public static int preset_title_selected = 0x7f020012;
        public static int white = 0x7f020013;
        /**
         * yellow is last at 0x14, which is decimal 20, so the color run has 21 entries.
         */
        public static int yellow = 0x7f020014;

        /**
         * Same private-constructor guard as the other holders; Colors exposes only its static
         * fields.
         */
        private Colors() {
        }
    }

    /**
     * Dimension IDs in the 0x7f03xxxx range: 15 fields from 0x0 to 0xe. Snake_case and camelCase
     * names are mixed, and Java field names are case-sensitive, so the exact spelling shown, such
     * as fontSize, is required.
     */
    public static final class Dimens {
        public static int default_margin = 0x7f030000;
        /**
         * dpad_size and dpad_size2 are separate fields with consecutive values, 0x7f030001 and
         * 0x7f030002; the trailing digit is simply part of the second name.
         */
        public static int dpad_size = 0x7f030001;
        public static int dpad_size2 = 0x7f030002;
        /**
         * The five draper_* dimensions are contiguous at 0x03 through 0x07 because their shared
         * prefix sorts them together.
         */
        public static int draper_font = 0x7f030003;
        public static int draper_small_font = 0x7f030004;
        public static int draper_title_font = 0x7f030005;
        public static int draper_toolbar_font = 0x7f030006;
        public static int draper_verylarge_font = 0x7f030007;
        public static int fontSize = 0x7f030008;
        public static int jmDetailsFontSize = 0x7f030009;
        public static int labelFontSize = 0x7f03000a;
        public static int nineline_line_height = 0x7f03000b;
        public static int smallerFontSize = 0x7f03000c;
        public static int spinnerFontSize = 0x7f03000d;
        /**
         * Last dimension, at low part 0x0e (decimal 14), so Dimens holds 15 IDs.
         */
        public static int spinnerPaddingRight = 0x7f03000e;

        private Dimens() {
        }
    }

    /**
     * Drawable IDs in the 0x7f04xxxx range: 59 fields from 0x00 to 0x3a. Many names form a family
     * of a base plus state variants, such as arrow with arrow_default, arrow_disabled and
     * arrow_selected. Each variant is its own field with its own value, and nothing in this class
     * links a base to its variants.
     */
    public static final class Drawables {
        /**
         * arrow sorts ahead of its variants, so the base takes 0x7f040000 and the three variants
         * follow at 0x01 through 0x03.
         */
        public static int arrow = 0x7f040000;
        public static int arrow_default = 0x7f040001;
        public static int arrow_disabled = 0x7f040002;
        public static int arrow_selected = 0x7f040003;
        /**
         * btn_gray comes before btn_minus because g sorts before m. The btn_minus family then
         * spans 0x05 to 0x08 and the btn_plus family spans 0x09 to 0x0c, each as base, _default,
         * _disable and _pressed.
         */
        public static int btn_gray = 0x7f040004;
        public static int btn_minus = 0x7f040005;
        public static int btn_minus_default = 0x7f040006;
        public static int btn_minus_disable = 0x7f040007;
        public static int btn_minus_pressed = 0x7f040008;
        public static int btn_plus = 0x7f040009;
        public static int btn_plus_default = 0x7f04000a;
        public static int btn_plus_disable = 0x7f04000b;
        public static int btn_plus_pressed = 0x7f04000c;
        public static int camera = 0x7f04000d;
        public static int circle_button = 0x7f04000e;
        public static int crosshair_small = 0x7f04000f;
        /**
         * The dpad_* drawables run from 0x10 to 0x2a, which is 27 fields: nine names (eight
         * directions plus home), each in plain, _default and _selected forms. Names shared with
         * Ids hold different values there; dpad_down is 0x7f040010 here but 0x7f05002a in Ids.
         */
        public static int dpad_down = 0x7f040010;
        public static int dpad_down_default = 0x7f040011;
        public static int dpad_down_selected = 0x7f040012;
        public static int dpad_home = 0x7f040013;
        public static int dpad_home_default = 0x7f040014;
        public static int dpad_home_selected = 0x7f040015;
        public static int dpad_left = 0x7f040016;
        public static int dpad_left_default = 0x7f040017;
        /**
         * Sorting splits the dpad_left family. dpad_left and dpad_left_default take 0x16 and 0x17,
         * the dpad_left_down trio sits at 0x18 to 0x1a, and dpad_left_selected follows only at
         * 0x1b; dpad_right is split the same way around dpad_right_down.
         */
        public static int dpad_left_down = 0x7f040018;
        public static int dpad_left_down_default = 0x7f040019;
        public static int dpad_left_down_selected = 0x7f04001a;
        public static int dpad_left_selected = 0x7f04001b;
        public static int dpad_left_up = 0x7f04001c;
        public static int dpad_left_up_default = 0x7f04001d;
        public static int dpad_left_up_selected = 0x7f04001e;
        public static int dpad_right = 0x7f04001f;
        public static int dpad_right_default = 0x7f040020;
        public static int dpad_right_down = 0x7f040021;
        public static int dpad_right_down_default = 0x7f040022;
        public static int dpad_right_down_selected = 0x7f040023;
        public static int dpad_right_selected = 0x7f040024;
        public static int dpad_right_up = 0x7f040025;
        public static int dpad_right_up_default = 0x7f040026;
        public static int dpad_right_up_selected = 0x7f040027;
        public static int dpad_up = 0x7f040028;
        public static int dpad_up_default = 0x7f040029;
        public static int dpad_up_selected = 0x7f04002a;
        /**
         * full_screen2 and hide2 carry the digit as part of the name, and no field without the
         * digit exists in this holder, so any reference must include it.
         */
        public static int full_screen2 = 0x7f04002b;
        public static int geotakcam = 0x7f04002c;
        public static int geotakcam_small = 0x7f04002d;
        public static int hide2 = 0x7f04002e;
        public static int ic_menu_import_file = 0x7f04002f;
        public static int ic_menu_settings = 0x7f040030;
        public static int new_dark_button_bg = 0x7f040031;
        public static int new_dark_button_disabled = 0x7f040032;
        public static int new_dark_button_selected = 0x7f040033;
        public static int rect_button = 0x7f040034;
        public static int reddot = 0x7f040035;
        public static int stop_record_icon = 0x7f040036;
        public static int stopsign = 0x7f040037;
        public static int transparent = 0x7f040038;
        public static int video = 0x7f040039;
        /**
         * x is the last drawable, at 0x3a (decimal 58), so the run holds 59 IDs.
         */
        public static int x = 0x7f04003a;

        /**
         * Keeps Drawables static-only, like its sibling holders.
         */
        private Drawables() {
        }
    }

    /**
     * ID values in the 0x7f05xxxx range; this is the largest holder, with 160 fields from 0x00 to
     * 0x9f. Several names repeat names from other holders: arrow_overlay is 0x7f050004 here but
     * 0x7f060000 in Layouts. The holder named at the call site decides which value is read.
     */
    public static final class Ids {
        /**
         * The eight arrow_* direction IDs are not contiguous. arrow_overlay sorts between
         * arrow_left and arrow_right and takes 0x04, so the directions occupy 0x00 to 0x03 and
         * 0x05 to 0x08.
         */
        public static int arrow_down = 0x7f050000;
        public static int arrow_downleft = 0x7f050001;
        public static int arrow_downright = 0x7f050002;
        public static int arrow_left = 0x7f050003;
        public static int arrow_overlay = 0x7f050004;
        public static int arrow_right = 0x7f050005;
        public static int arrow_up = 0x7f050006;
        public static int arrow_upleft = 0x7f050007;
        public static int arrow_upright = 0x7f050008;
        public static int auto_focus_off_button = 0x7f050009;
        public static int auto_focus_on_button = 0x7f05000a;
        public static int auto_focus_text = 0x7f05000b;
        public static int auto_iris_on_button = 0x7f05000c;
        public static int auto_iris_text = 0x7f05000d;
        public static int back_button = 0x7f05000e;
        public static int bitrate_et = 0x7f05000f;
        public static int bitrate_set = 0x7f050010;
        public static int bitrate_text = 0x7f050011;
        /**
         * Order here follows character codes, in which uppercase letters come before '_' and '_'
         * comes before lowercase letters. That is why camView (0x12) precedes camera_host (0x13),
         * and why focusFar, irisClose and zoomIn sit ahead of their snake_case neighbours.
         */
        public static int camView = 0x7f050012;
        /**
         * camera_host is also a field in Strings, with value 0x7f07002b; the two are unrelated
         * ints that merely share a name.
         */
        public static int camera_host = 0x7f050013;
        public static int camera_pass = 0x7f050014;
        public static int camera_spinner = 0x7f050015;
        public static int camera_stream = 0x7f050016;
        public static int camera_user = 0x7f050017;
        public static int camera_videoin = 0x7f050018;
        public static int cmd_name_et = 0x7f050019;
        public static int cmd_raw = 0x7f05001a;
        public static int command_button = 0x7f05001b;
        public static int command_spinner = 0x7f05001c;
        public static int command_spinner_set = 0x7f05001d;
        public static int confirm_check = 0x7f05001e;
        public static int content = 0x7f05001f;
        public static int control_transparency = 0x7f050020;
        public static int control_transparency_bar = 0x7f050021;
        public static int create_sdp_btn = 0x7f050022;
        public static int custom_spinner = 0x7f050023;
        public static int custom_spinner_item = 0x7f050024;
        public static int d_pad = 0x7f050025;
        public static int d_pad_main = 0x7f050026;
        public static int designate_button = 0x7f050027;
        public static int disconnect_button = 0x7f050028;
        public static int download_recording_button = 0x7f050029;
        /**
         * The dpad_* IDs here span 0x2a to 0x32: nine fields, one per direction plus home, without
         * the _default and _selected variants found among the drawables.
         */
        public static int dpad_down = 0x7f05002a;
        public static int dpad_home = 0x7f05002b;
        public static int dpad_left = 0x7f05002c;
        public static int dpad_left_down = 0x7f05002d;
        public static int dpad_left_up = 0x7f05002e;
        public static int dpad_right = 0x7f05002f;
        public static int dpad_right_down = 0x7f050030;
        public static int dpad_right_up = 0x7f050031;
        public static int dpad_up = 0x7f050032;
        public static int edit_ptz_command = 0x7f050033;
        public static int enabled_check = 0x7f050034;
        public static int encoder_spinner = 0x7f050035;
        public static int export_button = 0x7f050036;
        public static int filename_text = 0x7f050037;
        public static int focusFar = 0x7f050038;
        public static int focusNear = 0x7f050039;
        public static int focus_speed_bar = 0x7f05003a;
        public static int focus_speed_text = 0x7f05003b;
        public static int fov_et = 0x7f05003c;
        public static int fov_text = 0x7f05003d;
        public static int frame_count = 0x7f05003e;
        public static int framerate_set = 0x7f05003f;
        public static int framerate_spinner = 0x7f050040;
        public static int framerate_text = 0x7f050041;
        public static int fullscreen_button = 0x7f050042;
        public static int get_fov_button = 0x7f050043;
        public static int get_recordings_btn = 0x7f050044;
        public static int get_snapshots_btn = 0x7f050045;
        public static int hostcred = 0x7f050046;
        public static int hostcred_buttons = 0x7f050047;
        public static int hostcred_connect = 0x7f050048;
        public static int hostcred_loader = 0x7f050049;
        public static int hostcred_reset = 0x7f05004a;
        public static int input_mode_spinner = 0x7f05004b;
        public static int interface_settings = 0x7f05004c;
        public static int irisClose = 0x7f05004d;
        public static int irisOpen = 0x7f05004e;
        public static int iris_focus_layout = 0x7f05004f;
        public static int loading_progress = 0x7f050050;
        public static int lower_controls = 0x7f050051;
        public static int lower_right_position_x = 0x7f050052;
        public static int lower_right_position_y = 0x7f050053;
        public static int mainView = 0x7f050054;
        public static int mission_package_name = 0x7f050055;
        public static int motion_edit_button = 0x7f050056;
        public static int motion_spinner = 0x7f050057;
        public static int motion_spinner_layout = 0x7f050058;
        public static int no_recording_text = 0x7f050059;
        public static int off_threshold = 0x7f05005a;
        public static int on_demand_checkbox = 0x7f05005b;
        public static int on_mtn_checkbox = 0x7f05005c;
        public static int on_threshold = 0x7f05005d;
        public static int pan_speed_bar = 0x7f05005e;
        public static int pan_speed_text = 0x7f05005f;
        public static int prefs_keys = 0x7f050060;
        public static int preset_button = 0x7f050061;
        public static int preset_spinner = 0x7f050062;
        public static int preset_spinner_set = 0x7f050063;
        public static int preset_tour_set = 0x7f050064;
        public static int preset_tour_spinner = 0x7f050065;
        public static int preset_tour_start = 0x7f050066;
        public static int preset_tour_stop = 0x7f050067;
        public static int ptz_edit_button = 0x7f050068;
        public static int ptz_spinner = 0x7f050069;
        public static int ptz_spinner_layout = 0x7f05006a;
        public static int ratecontrol_set = 0x7f05006b;
        public static int ratecontrol_spinner = 0x7f05006c;
        public static int ratecontrol_text = 0x7f05006d;
        public static int record_text = 0x7f05006e;
        public static int recording_date = 0x7f05006f;
        public static int recording_date_layout = 0x7f050070;
        public static int recording_set = 0x7f050071;
        public static int recording_start = 0x7f050072;
        public static int recording_start_layout = 0x7f050073;
        public static int recording_stop = 0x7f050074;
        public static int recording_time = 0x7f050075;
        public static int recording_title = 0x7f050076;
        public static int recordings = 0x7f050077;
        public static int region_enabled_check = 0x7f050078;
        public static int remember_pw_check = 0x7f050079;
        public static int resolution_set = 0x7f05007a;
        public static int resolution_spinner = 0x7f05007b;
        public static int resolution_text = 0x7f05007c;
        public static int root = 0x7f05007d;
        public static int save_button = 0x7f05007e;
        public static int save_rec_opt_btn = 0x7f05007f;
        public static int sdp_spinner = 0x7f050080;
        public static int sensitivity = 0x7f050081;
        /**
         * Under the same character-code order, setLocationBtn (0x82) sorts ahead of set_fov_button
         * (0x83), because 'L' comes before '_'.
         */
        public static int setLocationBtn = 0x7f050082;
        public static int set_fov_button = 0x7f050083;
        public static int settings_button = 0x7f050084;
        public static int settings_screen = 0x7f050085;
        public static int snap_check = 0x7f050086;
        public static int snap_export_dialog = 0x7f050087;
        public static int snap_image = 0x7f050088;
        public static int snapshot_button = 0x7f050089;
        public static int snapshot_gallery = 0x7f05008a;
        public static int snapshot_title = 0x7f05008b;
        public static int snapshots = 0x7f05008c;
        public static int spinner_layout = 0x7f05008d;
        public static int stop_button = 0x7f05008e;
        public static int stream_spinner = 0x7f05008f;
        public static int taskCameraBtn = 0x7f050090;
        public static int task_set = 0x7f050091;
        public static int tilt_speed_bar = 0x7f050092;
        public static int tilt_speed_text = 0x7f050093;
        public static int toolbar_overlay = 0x7f050094;
        public static int toolbar_spinner = 0x7f050095;
        public static int toolbar_text = 0x7f050096;
        public static int toolbars = 0x7f050097;
        public static int upper_controls = 0x7f050098;
        public static int upper_left_position_x = 0x7f050099;
        public static int upper_left_position_y = 0x7f05009a;
        public static int video_settings = 0x7f05009b;
        public static int zoomIn = 0x7f05009c;
        public static int zoomOut = 0x7f05009d;
        public static int zoom_speed_bar = 0x7f05009e;
        /**
         * zoom_speed_text is last at 0x9f, which is decimal 159 and gives the count of 160
         * entries.
         */
        public static int zoom_speed_text = 0x7f05009f;

        /**
         * Private, so Ids never gains instances.
         */
        private Ids() {
        }
    }

    /**
     * Layout IDs in the 0x7f06xxxx range: 17 fields from 0x00 to 0x10. Six of these names also
     * appear in Ids with other values; for example, toolbar_overlay is 0x7f06000e here and
     * 0x7f050094 there.
     */
    public static final class Layouts {
        public static int arrow_overlay = 0x7f060000;
        public static int d_pad = 0x7f060001;
        public static int edit_motion_region = 0x7f060002;
        public static int edit_ptz_command = 0x7f060003;
        public static int enter_host_credentials = 0x7f060004;
        public static int main_layout = 0x7f060005;
        /**
         * Each *_list name is followed by its *_list_item counterpart at the next value:
         * recording_list at 0x06 and 0x07, and snapshot_list at 0x0a and 0x0b. spinner and
         * spinner_item pair the same way at 0x0c and 0x0d.
         */
        public static int recording_list = 0x7f060006;
        public static int recording_list_item = 0x7f060007;
        public static int settings = 0x7f060008;
        public static int snap_export_dialog = 0x7f060009;
        public static int snapshot_list = 0x7f06000a;
        public static int snapshot_list_item = 0x7f06000b;
        public static int spinner = 0x7f06000c;
        public static int spinner_item = 0x7f06000d;
        public static int toolbar_overlay = 0x7f06000e;
        public static int toolbar_spinner = 0x7f06000f;
        /**
         * zoom_overlay is last at 0x10, which is decimal 16, giving 17 layout IDs.
         */
        public static int zoom_overlay = 0x7f060010;

        private Layouts() {
        }
    }

    /**
     * String IDs in the 0x7f07xxxx range: 156 fields from 0x00 to 0x9b. Many names come in groups
     * that share a stem, such as altitude_ref, altitude_ref_desc and altitude_ref_key, and each
     * member of a group is a separate value.
     */
    public static final class Strings {
        public static int addr_unknown = 0x7f070000;
        public static int altitude_ref = 0x7f070001;
        public static int altitude_ref_desc = 0x7f070002;
        public static int altitude_ref_hae = 0x7f070003;
        /**
         * altitude_ref_key (0x04) falls between altitude_ref_hae and altitude_ref_msl because the
         * suffixes sort h, k, m, so members of a group are not ordered by role.
         */
        public static int altitude_ref_key = 0x7f070004;
        public static int altitude_ref_msl = 0x7f070005;
        public static int altitude_unit = 0x7f070006;
        public static int altitude_unit_desc = 0x7f070007;
        public static int altitude_unit_feet = 0x7f070008;
        public static int altitude_unit_key = 0x7f070009;
        public static int altitude_unit_meters = 0x7f07000a;
        public static int app_desc = 0x7f07000b;
        public static int app_name = 0x7f07000c;
        public static int auto_focus = 0x7f07000d;
        public static int auto_iris = 0x7f07000e;
        public static int azimuth = 0x7f07000f;
        public static int bitrate_text = 0x7f070010;
        public static int calibrate = 0x7f070011;
        public static int calibrate_desc = 0x7f070012;
        public static int calibrate_finish = 0x7f070013;
        public static int calibrate_key = 0x7f070014;
        public static int calibrate_msg = 0x7f070015;
        /**
         * The camera_* strings fill 0x16 through 0x44, which is 47 consecutive fields; a new
         * camera_* name placed in sorted position would fall inside this block.
         */
        public static int camera_amcrest_io = 0x7f070016;
        public static int camera_amcrest_mjpeg = 0x7f070017;
        public static int camera_amcrest_rtsp = 0x7f070018;
        public static int camera_axis_config = 0x7f070019;
        public static int camera_axis_io = 0x7f07001a;
        public static int camera_axis_mjpeg = 0x7f07001b;
        public static int camera_axis_rtsp = 0x7f07001c;
        public static int camera_bosch_io = 0x7f07001d;
        public static int camera_bosch_mjpeg = 0x7f07001e;
        public static int camera_bosch_rtsp = 0x7f07001f;
        public static int camera_config_io = 0x7f070020;
        public static int camera_connect = 0x7f070021;
        public static int camera_connecting = 0x7f070022;
        public static int camera_default_io = 0x7f070023;
        public static int camera_default_mjpeg = 0x7f070024;
        public static int camera_default_rtsp = 0x7f070025;
        public static int camera_encodertype_key = 0x7f070026;
        public static int camera_flash = 0x7f070027;
        public static int camera_flash_desc = 0x7f070028;
        public static int camera_flash_key = 0x7f070029;
        public static int camera_focus_speed_key = 0x7f07002a;
        public static int camera_host = 0x7f07002b;
        public static int camera_host_key = 0x7f07002c;
        public static int camera_loc_prompt = 0x7f07002d;
        public static int camera_media_io = 0x7f07002e;
        public static int camera_media_store = 0x7f07002f;
        public static int camera_mode_auto = 0x7f070030;
        public static int camera_pan_speed_key = 0x7f070031;
        public static int camera_pass = 0x7f070032;
        public static int camera_properties = 0x7f070033;
        public static int camera_record_io = 0x7f070034;
        public static int camera_res = 0x7f070035;
        public static int camera_res_desc = 0x7f070036;
        public static int camera_res_key = 0x7f070037;
        public static int camera_scene = 0x7f070038;
        public static int camera_scene_desc = 0x7f070039;
        public static int camera_scene_key = 0x7f07003a;
        public static int camera_stream = 0x7f07003b;
        public static int camera_stream_key = 0x7f07003c;
        public static int camera_streamtype_key = 0x7f07003d;
        public static int camera_task_prompt = 0x7f07003e;
        public static int camera_tilt_speed_key = 0x7f07003f;
        public static int camera_user = 0x7f070040;
        public static int camera_user_key = 0x7f070041;
        public static int camera_videoin = 0x7f070042;
        public static int camera_videoin_key = 0x7f070043;
        public static int camera_zoom_speed_key = 0x7f070044;
        public static int cancel = 0x7f070045;
        public static int control_transparency_key = 0x7f070046;
        public static int control_transparency_text = 0x7f070047;
        /**
         * coord_dd, coord_dm and coord_dms (0x48 to 0x4a) are separate from coord_sys_dd,
         * coord_sys_dm and coord_sys_dms (0x4d, 0x4f, 0x50). coord_sys_desc sorts in between them
         * at 0x4e.
         */
        public static int coord_dd = 0x7f070048;
        public static int coord_dm = 0x7f070049;
        public static int coord_dms = 0x7f07004a;
        public static int coord_sys = 0x7f07004b;
        public static int coord_sys_addr = 0x7f07004c;
        public static int coord_sys_dd = 0x7f07004d;
        public static int coord_sys_desc = 0x7f07004e;
        public static int coord_sys_dm = 0x7f07004f;
        public static int coord_sys_dms = 0x7f070050;
        public static int coord_sys_key = 0x7f070051;
        public static int coord_sys_mgrs = 0x7f070052;
        public static int coord_sys_utm = 0x7f070053;
        public static int deg = 0x7f070054;
        public static int discard = 0x7f070055;
        public static int disconnect_message = 0x7f070056;
        public static int disconnect_title = 0x7f070057;
        public static int err_camera_not_available = 0x7f070058;
        public static int err_failed_to_connect = 0x7f070059;
        public static int euler_orientation = 0x7f07005a;
        public static int focus = 0x7f07005b;
        public static int focus_speed = 0x7f07005c;
        public static int framerate_text = 0x7f07005d;
        public static int gsr = 0x7f07005e;
        public static int gsr_display_key = 0x7f07005f;
        public static int gsr_on = 0x7f070060;
        public static int home_goto = 0x7f070061;
        public static int home_set = 0x7f070062;
        public static int interface_settings_text = 0x7f070063;
        public static int iris = 0x7f070064;
        public static int loc_acc = 0x7f070065;
        public static int loc_dms = 0x7f070066;
        public static int loc_mgrs = 0x7f070067;
        public static int loc_stats = 0x7f070068;
        public static int loc_unknown = 0x7f070069;
        public static int loc_utm = 0x7f07006a;
        public static int mjpeg = 0x7f07006b;
        public static int na = 0x7f07006c;
        public static int no = 0x7f07006d;
        public static int off_text = 0x7f07006e;
        public static int on_text = 0x7f07006f;
        public static int other_stats = 0x7f070070;
        public static int pan_speed = 0x7f070071;
        public static int pitch_percent = 0x7f070072;
        public static int pitch_percent_key = 0x7f070073;
        public static int pitch_percent_on = 0x7f070074;
        public static int prefs_advanced = 0x7f070075;
        public static int prefs_back = 0x7f070076;
        public static int prefs_camera = 0x7f070077;
        public static int prefs_title = 0x7f070078;
        public static int prefs_unit_display = 0x7f070079;
        public static int preview_error = 0x7f07007a;
        public static int preview_stats = 0x7f07007b;
        public static int pw_cred = 0x7f07007c;
        public static int ratecontrol_text = 0x7f07007d;
        public static int rec_start = 0x7f07007e;
        public static int rec_stop = 0x7f07007f;
        public static int recording_title = 0x7f070080;
        public static int remember_pw = 0x7f070081;
        public static int remember_pw_key = 0x7f070082;
        public static int reset = 0x7f070083;
        public static int resolution_text = 0x7f070084;
        public static int rtsp = 0x7f070085;
        public static int save = 0x7f070086;
        public static int save_text = 0x7f070087;
        public static int selected_toolbar_key = 0x7f070088;
        public static int sensor_delay = 0x7f070089;
        public static int sensor_delay_desc = 0x7f07008a;
        public static int sensor_delay_dialog = 0x7f07008b;
        public static int sensor_delay_key = 0x7f07008c;
        public static int set_cam_loc = 0x7f07008d;
        public static int settings = 0x7f07008e;
        public static int start = 0x7f07008f;
        public static int stop = 0x7f070090;
        public static int task_cam = 0x7f070091;
        public static int tilt_speed = 0x7f070092;
        public static int tool_name = 0x7f070093;
        public static int toolbar_text = 0x7f070094;
        public static int unset_cam_loc = 0x7f070095;
        public static int untask_cam = 0x7f070096;
        public static int versionName = 0x7f070097;
        public static int video_settings_text = 0x7f070098;
        public static int yes = 0x7f070099;
        public static int zoom_factor = 0x7f07009a;
        /**
         * zoom_speed is last at 0x9b, which is decimal 155, so Strings holds 156 IDs; zoom_factor
         * just before it is 0x9a.
         */
        public static int zoom_speed = 0x7f07009b;

        /**
         * Private guard, as in the other holders.
         */
        private Strings() {
        }
    }

    /**
     * Style IDs in the 0x7f08xxxx range: ten fields from 0x00 to 0x09.
     */
    public static final class Styles {
        public static int ATAKEditText = 0x7f080000;
        /**
         * TalvaTorTheme takes 0x01, between ATAKEditText and ATAKSpinner, so this holder's values
         * follow list position rather than name order.
         */
        public static int TalvaTorTheme = 0x7f080001;
        public static int ATAKSpinner = 0x7f080002;
        public static int ATAKSpinnerItem = 0x7f080003;
        public static int ATAKTheme = 0x7f080004;
        public static int AppBaseTheme = 0x7f080005;
        public static int AppTheme = 0x7f080006;
        public static int FullDropdownStyle = 0x7f080007;
        public static int darkButton = 0x7f080008;
        /**
         * unpaddedButton is last at 0x09.
         */
        public static int unpaddedButton = 0x7f080009;

        private Styles() {
        }
    }

    /**
     * Bool IDs in the 0x7f09xxxx range; this is the smallest holder, with two fields at 0x00 and
     * 0x01.
     */
    public static final class Bools {
        public static int com_android_vending_archive_opt_out = 0x7f090000;
        public static int prefs = 0x7f090001;

        /**
         * Bools is the last holder, and it is guarded against instantiation like all the others.
         */
        private Bools() {
        }
    }
}

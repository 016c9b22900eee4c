/*
 * Maps 1063 names to fixed int values and holds nothing else: there are no methods and no state
 * that changes, only public static final int constants that callers read by name. The values rise
 * by exactly one per constant, from ALT at 2131296256 to zone_textview at 2131297318. They follow
 * the names sorted by character code, so each value equals 2131296256 plus the number of names
 * sorted ahead of it. Because every constant is set from a literal, Java treats it as a
 * compile-time constant and copies the number into each class that reads it, rather than looking
 * it up here at run time.
 */
package app.ids;

/**
 * Marked final, so no subclass can extend the list or hide a name behind a field of its own. No
 * constructor is written, so Java supplies a public no-argument one, but every member is static
 * and nothing here needs an instance. Since the values strictly increase, no two constants share a
 * number, so any mix of them can appear as case labels in a single switch without a
 * duplicate-label error. A change to a number here reaches other classes only after they are
 * compiled again, because they hold copies of the values.
 */
public final class ViewIds {
    /**
     * Index zero of the sequence and the base for every worked value below: a constant's value
     * minus 2131296256 gives its place. Names that begin with a capital come first, since capitals
     * (codes 65 to 90) rank below lower-case letters (97 to 122). The capitalised run from ALT to
     * Value therefore takes the first 26 values, 2131296256 through 2131296281.
     */
    public static final int ALT = 2131296256;

    /**
     * BOTTOM_END and BOTTOM_START come ahead of Both because their second letters differ, and
     * capital O (79) ranks below lower-case o (111). The same character-code rule places NO_DEBUG
     * before None. It also places SHOW_PATH before SYM before Square, since H (72) ranks below Y
     * (89), and Y ranks below q (113).
     */
    public static final int BOTTOM_END = 2131296257;

    public static final int BOTTOM_START = 2131296258;

    public static final int Both = 2131296259;

    public static final int Butt = 2131296260;

    public static final int CCW = 2131296261;

    public static final int CTRL = 2131296262;

    public static final int CW = 2131296263;

    /**
     * End (2131296264, index 8) and the lower-case end (2131296587, index 331) are separate
     * identifiers, since Java names are case-sensitive, and they hold different numbers. Either
     * one compiles wherever an int is expected, so using one in place of the other raises no
     * error; it simply yields the other entry's value.
     */
    public static final int End = 2131296264;

    public static final int FUNCTION = 2131296265;

    public static final int META = 2131296266;

    public static final int NO_DEBUG = 2131296267;

    /**
     * None at 2131296268 and none at 2131296951 form another case pair with unequal values.
     * Percent and percent, Square and square, Start and start, Text and text, and Value and value
     * pair up the same way. In each pair the capitalised form lies within the first 26 values and
     * the lower-case form lies far later.
     */
    public static final int None = 2131296268;

    /**
     * Percent is index 13 with 2131296269, and its partner percent is index 728 with 2131296984.
     * Their difference, 715, is one more than the 714 names that sort between the two, as the
     * base-plus-place rule requires.
     */
    public static final int Percent = 2131296269;

    public static final int Round = 2131296270;

    public static final int SHIFT = 2131296271;

    public static final int SHOW_ALL = 2131296272;

    public static final int SHOW_PATH = 2131296273;

    public static final int SHOW_PROGRESS = 2131296274;

    public static final int SYM = 2131296275;

    /**
     * Square sits at index 20 with 2131296276, after SYM because Y (89) ranks below q (113). Its
     * lower-case partner square is index 903, 2131297159.
     */
    public static final int Square = 2131296276;

    public static final int Start = 2131296277;

    public static final int TOP_END = 2131296278;

    public static final int TOP_START = 2131296279;

    public static final int Text = 2131296280;

    /**
     * Value closes the capitalised run at index 25 (2131296281). The next constant, accelerate, is
     * index 26 at 2131296282, because lower-case a outranks every capital letter. Its lower-case
     * partner value is index 1033 at 2131297289.
     */
    public static final int Value = 2131296281;

    public static final int accelerate = 2131296282;

    public static final int accept_reservation = 2131296283;

    /**
     * accessibility_action_clickable_span, index 28, precedes the accessibility_custom_action_
     * names because at the fifteenth character a ranks below c. The numbered family then starts at
     * the next value, 2131296285.
     */
    public static final int accessibility_action_clickable_span = 2131296284;

    /**
     * The 32 numbered actions, 0 to 31, are ordered as strings, not as numbers: 0, 1, 10 to 19, 2,
     * 20 to 29, 3, 30, 31, then 4 to 9. A shorter name that is a prefix of a longer one ranks
     * first. That is why action_1 (2131296286) is directly followed by action_10 (2131296287), and
     * action_2 only appears at 2131296297.
     */
    public static final int accessibility_custom_action_0 = 2131296285;

    public static final int accessibility_custom_action_1 = 2131296286;

    public static final int accessibility_custom_action_10 = 2131296287;

    public static final int accessibility_custom_action_11 = 2131296288;

    public static final int accessibility_custom_action_12 = 2131296289;

    public static final int accessibility_custom_action_13 = 2131296290;

    public static final int accessibility_custom_action_14 = 2131296291;

    public static final int accessibility_custom_action_15 = 2131296292;

    public static final int accessibility_custom_action_16 = 2131296293;

    public static final int accessibility_custom_action_17 = 2131296294;

    public static final int accessibility_custom_action_18 = 2131296295;

    public static final int accessibility_custom_action_19 = 2131296296;

    public static final int accessibility_custom_action_2 = 2131296297;

    public static final int accessibility_custom_action_20 = 2131296298;

    public static final int accessibility_custom_action_21 = 2131296299;

    public static final int accessibility_custom_action_22 = 2131296300;

    public static final int accessibility_custom_action_23 = 2131296301;

    public static final int accessibility_custom_action_24 = 2131296302;

    public static final int accessibility_custom_action_25 = 2131296303;

    public static final int accessibility_custom_action_26 = 2131296304;

    public static final int accessibility_custom_action_27 = 2131296305;

    public static final int accessibility_custom_action_28 = 2131296306;

    public static final int accessibility_custom_action_29 = 2131296307;

    public static final int accessibility_custom_action_3 = 2131296308;

    public static final int accessibility_custom_action_30 = 2131296309;

    public static final int accessibility_custom_action_31 = 2131296310;

    /**
     * From action_4 on, the single digits 4 to 9 fill 2131296311 through 2131296316. Adding a
     * suffix to the value of action_0 therefore gives the matching constant only for 0 and 1; for
     * 2 it lands on action_10. Each numbered action has to be read by its own name.
     */
    public static final int accessibility_custom_action_4 = 2131296311;

    public static final int accessibility_custom_action_5 = 2131296312;

    public static final int accessibility_custom_action_6 = 2131296313;

    public static final int accessibility_custom_action_7 = 2131296314;

    public static final int accessibility_custom_action_8 = 2131296315;

    public static final int accessibility_custom_action_9 = 2131296316;

    /**
     * action_bar (index 61, 2131296317) comes before every action_bar_ name because it is their
     * shorter common prefix. The same rule puts add before add_arr and add_dep, and easeIn before
     * easeInOut.
     */
    public static final int action_bar = 2131296317;

    public static final int action_bar_activity_content = 2131296318;

    public static final int action_bar_container = 2131296319;

    public static final int action_bar_root = 2131296320;

    public static final int action_bar_spinner = 2131296321;

    public static final int action_bar_subtitle = 2131296322;

    public static final int action_bar_title = 2131296323;

    public static final int action_button = 2131296324;

    public static final int action_container = 2131296325;

    public static final int action_context_bar = 2131296326;

    public static final int action_divider = 2131296327;

    public static final int action_help = 2131296328;

    public static final int action_image = 2131296329;

    public static final int action_menu_divider = 2131296330;

    public static final int action_menu_presenter = 2131296331;

    public static final int action_mode_bar = 2131296332;

    public static final int action_mode_bar_stub = 2131296333;

    public static final int action_mode_close_button = 2131296334;

    public static final int action_text = 2131296335;

    public static final int actions = 2131296336;

    public static final int activity = 2131296337;

    public static final int activity_chooser_view_content = 2131296338;

    public static final int activity_messaging = 2131296339;

    public static final int add = 2131296340;

    public static final int add_arr = 2131296341;

    public static final int add_dep = 2131296342;

    /**
     * addd follows add_dep, since the underscore (95) ranks below d (100). It precedes address
     * because at the fourth character d ranks below r. Its value is 2131296343.
     */
    public static final int addd = 2131296343;

    public static final int address = 2131296344;

    /**
     * After the bare address, addressArrivalTV (2131296345) comes before addressDepartureTV
     * (2131296346), decided by the capital that follows the shared prefix, A before D. Mixed-case
     * names are ordered by character code like all the others, so a capital inside a name still
     * ranks below a lower-case letter in the same position.
     */
    public static final int addressArrivalTV = 2131296345;

    public static final int addressDepartureTV = 2131296346;

    public static final int adjust_height = 2131296347;

    public static final int adjust_width = 2131296348;

    public static final int adresse = 2131296349;

    public static final int adresse_arrivee = 2131296350;

    public static final int adresse_container = 2131296351;

    public static final int adresse_depart = 2131296352;

    public static final int adresse_search = 2131296353;

    public static final int adresse_textview = 2131296354;

    public static final int alertTitle = 2131296355;

    public static final int aligned = 2131296356;

    public static final int all = 2131296357;

    public static final int always = 2131296358;

    /**
     * animateToEnd (2131296359) sits directly above animateToStart (2131296360), since E ranks
     * below S. The same End-then-Start pairing repeats for autoCompleteToEnd and
     * autoCompleteToStart, jumpToEnd and jumpToStart, and transitionToEnd and transitionToStart.
     * Each pair holds two consecutive values.
     */
    public static final int animateToEnd = 2131296359;

    public static final int animateToStart = 2131296360;

    public static final int answer = 2131296361;

    public static final int app_bar_disengage = 2131296362;

    public static final int app_bar_layout = 2131296363;

    public static final int aprop = 2131296364;

    public static final int arc = 2131296365;

    public static final int arrivalImageView = 2131296366;

    public static final int arrive_au_client = 2131296367;

    public static final int arrived = 2131296368;

    public static final int arrow = 2131296369;

    public static final int asConfigured = 2131296370;

    public static final int assign_confirm_button = 2131296371;

    public static final int assign_dispatch_button = 2131296372;

    public static final int async = 2131296373;

    public static final int attribution = 2131296374;

    public static final int author = 2131296375;

    public static final int auto = 2131296376;

    public static final int autoComplete = 2131296377;

    public static final int autoCompleteToEnd = 2131296378;

    public static final int autoCompleteToStart = 2131296379;

    public static final int avatar = 2131296380;

    /**
     * avatarView (2131296381) and avatar_view (2131296383) are two distinct constants whose names
     * differ only in case and separator. avatar_layout falls between them because capital V (86)
     * ranks below the underscore (95), and after the underscore l ranks below v.
     */
    public static final int avatarView = 2131296381;

    public static final int avatar_layout = 2131296382;

    public static final int avatar_view = 2131296383;

    public static final int back_button = 2131296384;

    public static final int background = 2131296385;

    public static final int bar_chart = 2131296386;

    public static final int barrier = 2131296387;

    public static final int baseline = 2131296388;

    public static final int beginOnFirstDraw = 2131296389;

    public static final int beginning = 2131296390;

    public static final int birthday_label = 2131296391;

    public static final int blocking = 2131296392;

    public static final int bon_commande = 2131296393;

    public static final int bottom = 2131296394;

    public static final int bottom_container = 2131296395;

    public static final int bottom_padding = 2131296396;

    public static final int bottom_separator = 2131296397;

    public static final int bounce = 2131296398;

    public static final int btn_cancel = 2131296399;

    public static final int btn_confirm = 2131296400;

    public static final int buttonPanel = 2131296401;

    public static final int cache_measures = 2131296402;

    public static final int cadre_adresse = 2131296403;

    /**
     * Reading a place back from a value takes one subtraction: calendar holds 2131296404, and
     * 2131296404 minus 2131296256 gives 148, so exactly 148 names sort ahead of calendar.
     */
    public static final int calendar = 2131296404;

    public static final int calendar_grid = 2131296405;

    public static final int calendar_view = 2131296406;

    public static final int call_status = 2131296407;

    public static final int caller_name = 2131296408;

    public static final int caller_picture = 2131296409;

    public static final int cancel_button = 2131296410;

    public static final int cancel_media_action = 2131296411;

    public static final int card_links = 2131296412;

    public static final int card_list = 2131296413;

    public static final int cars = 2131296414;

    public static final int cellLayout = 2131296415;

    public static final int cell_content = 2131296416;

    public static final int center = 2131296417;

    public static final int center_horizontal = 2131296418;

    public static final int center_vertical = 2131296419;

    public static final int centro = 2131296420;

    public static final int chain = 2131296421;

    public static final int chains = 2131296422;

    public static final int changeHour_confirm_button = 2131296423;

    public static final int changeHour_description_tv = 2131296424;

    public static final int changeHour_disengage_description_tv = 2131296425;

    public static final int changeHour_numberPicker = 2131296426;

    public static final int changeHour_resultDescription_tv = 2131296427;

    public static final int changeHour_resultHour_tv = 2131296428;

    public static final int changeHour_switch = 2131296429;

    public static final int chat_avatar_container = 2131296430;

    public static final int chat_full_body = 2131296431;

    public static final int chat_overlay_overflow_fade = 2131296432;

    public static final int chathead_avatar = 2131296433;

    public static final int chathead_root = 2131296434;

    public static final int chathead_text_body = 2131296435;

    public static final int chathead_text_container = 2131296436;

    public static final int chathead_text_header = 2131296437;

    public static final int chauffeur_name_container = 2131296438;

    public static final int checkbox = 2131296439;

    public static final int checked = 2131296440;

    public static final int chiffre_affaire_total = 2131296441;

    /**
     * chip (2131296442) is followed by chip1, chip2 and chip3, and then by chip_group
     * (2131296446). Digits (48 to 57) rank below the underscore, so the numbered forms sit between
     * the bare name and the underscored one.
     */
    public static final int chip = 2131296442;

    public static final int chip1 = 2131296443;

    public static final int chip2 = 2131296444;

    public static final int chip3 = 2131296445;

    public static final int chip_group = 2131296446;

    public static final int chronometer = 2131296447;

    public static final int circle_center = 2131296448;

    public static final int city = 2131296449;

    public static final int cl_tag = 2131296450;

    public static final int clear_search = 2131296451;

    public static final int clear_text = 2131296452;

    public static final int client_img = 2131296453;

    public static final int client_text = 2131296454;

    public static final int clip_horizontal = 2131296455;

    public static final int clip_vertical = 2131296456;

    public static final int clockwise = 2131296457;

    public static final int close = 2131296458;

    public static final int collapseActionView = 2131296459;

    /**
     * column and column_reverse hold 2131296460 and 2131296461. Sharing a prefix does not always
     * keep two names adjacent: row is 2131297081 and row_reverse is 2131297083, with row_index_key
     * between them because i ranks below r.
     */
    public static final int column = 2131296460;

    public static final int column_reverse = 2131296461;

    public static final int comment_flipper = 2131296462;

    public static final int commentaires = 2131296463;

    public static final int commission = 2131296464;

    public static final int compose_action_button = 2131296465;

    public static final int composer_container = 2131296466;

    public static final int composer_edit_text_layout = 2131296467;

    public static final int composer_holder = 2131296468;

    public static final int composer_holder_divider = 2131296469;

    public static final int composer_input_icons_recycler_view = 2131296470;

    public static final int composer_input_view = 2131296471;

    public static final int composer_lower_border = 2131296472;

    public static final int composer_upper_border = 2131296473;

    public static final int composer_view_pager = 2131296474;

    public static final int condition = 2131296475;

    public static final int confirm_button = 2131296476;

    public static final int confirm_media_result = 2131296477;

    public static final int constraint_layout = 2131296478;

    public static final int cont = 2131296479;

    public static final int container = 2131296480;

    public static final int container_adresse = 2131296481;

    public static final int container_date = 2131296482;

    public static final int container_horaire = 2131296483;

    public static final int container_picker = 2131296484;

    public static final int container_toolbar = 2131296485;

    public static final int content = 2131296486;

    public static final int contentPanel = 2131296487;

    public static final int contiguous = 2131296488;

    public static final int controlPanel = 2131296489;

    public static final int conversation_coordinator = 2131296490;

    public static final int conversation_coordinator_layout = 2131296491;

    public static final int conversation_fragment = 2131296492;

    public static final int conversation_fragment_root = 2131296493;

    public static final int conversation_list = 2131296494;

    public static final int conversations_list_root = 2131296495;

    public static final int coordinator = 2131296496;

    public static final int cos = 2131296497;

    public static final int counterclockwise = 2131296498;

    public static final int course_pelririx_indicator = 2131296499;

    public static final int courses = 2131296500;

    public static final int crop_icon = 2131296501;

    public static final int crop_image = 2131296502;

    public static final int crop_text = 2131296503;

    public static final int custom = 2131296504;

    public static final int customPanel = 2131296505;

    public static final int customer_details = 2131296506;

    public static final int customer_infos = 2131296507;

    public static final int customer_name = 2131296508;

    public static final int customer_photo = 2131296509;

    public static final int customer_picture = 2131296510;

    public static final int cut = 2131296511;

    public static final int dark = 2131296512;

    public static final int dashboard = 2131296513;

    public static final int dashboard_container = 2131296514;

    public static final int dashboard_manual_departure_view = 2131296515;

    public static final int dashboard_vehicle_image_view = 2131296516;

    public static final int date = 2131296517;

    public static final int date_arrivee = 2131296518;

    public static final int date_depart = 2131296519;

    public static final int date_picker_actions = 2131296520;

    public static final int date_prise_en_charge = 2131296521;

    public static final int date_reservation = 2131296522;

    public static final int day = 2131296523;

    public static final int day_birthdate = 2131296524;

    public static final int day_names_header_row = 2131296525;

    public static final int day_view_adapter_class = 2131296526;

    public static final int decelerate = 2131296527;

    public static final int decelerateAndComplete = 2131296528;

    public static final int decor_content_parent = 2131296529;

    public static final int default_activity_button = 2131296530;

    public static final int deltaRelative = 2131296531;

    public static final int departureImageView = 2131296532;

    public static final int dependency_ordering = 2131296533;

    public static final int description = 2131296534;

    public static final int design_bottom_sheet = 2131296535;

    public static final int design_menu_item_action_area = 2131296536;

    public static final int design_menu_item_action_area_stub = 2131296537;

    public static final int design_menu_item_text = 2131296538;

    public static final int design_navigation_view = 2131296539;

    public static final int details = 2131296540;

    public static final int dial_code = 2131296541;

    public static final int dialog_button = 2131296542;

    public static final int dialog_order_details_address_value_text_view = 2131296543;

    public static final int dialog_order_details_price_value_text_view = 2131296544;

    public static final int dimensions = 2131296545;

    public static final int direct = 2131296546;

    public static final int disableHome = 2131296547;

    public static final int disablePostScroll = 2131296548;

    public static final int disableScroll = 2131296549;

    public static final int disabled_view = 2131296550;

    public static final int disjoint = 2131296551;

    public static final int dismiss = 2131296552;

    public static final int dispatch_to_driver_list_view = 2131296553;

    public static final int dist = 2131296554;

    public static final int dot1 = 2131296555;

    public static final int dot2 = 2131296556;

    public static final int dot3 = 2131296557;

    public static final int down = 2131296558;

    /**
     * The six drag names take 2131296559 through 2131296564 in the order Down, End, Left, Right,
     * Start, Up. This is alphabetical by suffix, so arithmetic on these values follows no other
     * ordering of the suffixes.
     */
    public static final int dragDown = 2131296559;

    public static final int dragEnd = 2131296560;

    public static final int dragLeft = 2131296561;

    public static final int dragRight = 2131296562;

    public static final int dragStart = 2131296563;

    public static final int dragUp = 2131296564;

    public static final int drawer_layout = 2131296565;

    public static final int driver_cont = 2131296566;

    public static final int driver_rate = 2131296567;

    public static final int drivername = 2131296568;

    public static final int dropdown_menu = 2131296569;

    public static final int dur = 2131296570;

    public static final int durationEstimationTV = 2131296571;

    /**
     * easeIn, easeInOut and easeOut take 2131296572 to 2131296574. easeIn ranks first as a prefix
     * of easeInOut, and easeInOut precedes easeOut because capital I (73) ranks below capital O
     * (79).
     */
    public static final int easeIn = 2131296572;

    public static final int easeInOut = 2131296573;

    public static final int easeOut = 2131296574;

    public static final int edit_email = 2131296575;

    public static final int edit_price = 2131296576;

    public static final int edit_query = 2131296577;

    public static final int edit_rais = 2131296578;

    public static final int elastic = 2131296579;

    public static final int email = 2131296580;

    public static final int empty_action_button = 2131296581;

    public static final int empty_text_subtitle = 2131296582;

    public static final int empty_text_title = 2131296583;

    public static final int empty_view = 2131296584;

    public static final int empty_view_layout = 2131296585;

    public static final int enable_horaire = 2131296586;

    public static final int end = 2131296587;

    public static final int endToStart = 2131296588;

    public static final int enterAlways = 2131296589;

    public static final int enterAlwaysCollapsed = 2131296590;

    public static final int error_card_layout = 2131296591;

    public static final int error_layout_article = 2131296592;

    public static final int error_layout_conversation = 2131296593;

    public static final int error_layout_home_screen = 2131296594;

    public static final int error_layout_inbox = 2131296595;

    public static final int error_layout_sheet = 2131296596;

    public static final int event_name = 2131296597;

    public static final int exitUntilCollapsed = 2131296598;

    public static final int expand_activities_button = 2131296599;

    public static final int expand_arrow = 2131296600;

    public static final int expanded_fragment = 2131296601;

    public static final int expanded_menu = 2131296602;

    public static final int eye_b = 2131296603;

    public static final int fab = 2131296604;

    public static final int fab_label = 2131296605;

    public static final int fade = 2131296606;

    public static final int faq = 2131296607;

    public static final int fill = 2131296608;

    public static final int fillRipple = 2131296609;

    public static final int fill_horizontal = 2131296610;

    public static final int fill_vertical = 2131296611;

    public static final int filled = 2131296612;

    /**
     * The _container names do not rise in ordinal order. first_container is 2131296614,
     * fourth_container 2131296627, second_container 2131297111 and third_container 2131297233,
     * because the values follow spelling and fourth_container ranks below second_container. first,
     * second and third each sit directly ahead of their _container form.
     */
    public static final int first = 2131296613;

    public static final int first_container = 2131296614;

    public static final int firstna = 2131296615;

    public static final int fitToContents = 2131296616;

    public static final int fixed = 2131296617;

    public static final int flag = 2131296618;

    public static final int flash_switch_view = 2131296619;

    public static final int flex_end = 2131296620;

    public static final int flex_start = 2131296621;

    public static final int flip = 2131296622;

    public static final int floating = 2131296623;

    public static final int footer = 2131296624;

    public static final int forever = 2131296625;

    public static final int forg_pwd = 2131296626;

    public static final int fourth_container = 2131296627;

    public static final int fragment_container = 2131296628;

    public static final int fragment_container_view_tag = 2131296629;

    /**
     * friday (2131296630) is the lowest of the seven weekday names. The rest fall at monday
     * 2131296895, saturday 2131297085, sunday 2131297190, thursday 2131297235, tuesday 2131297266
     * and wednesday 2131297305, so sorting them by value yields the alphabetical order of their
     * spellings.
     */
    public static final int friday = 2131296630;

    public static final int from_label = 2131296631;

    public static final int from_textview = 2131296632;

    public static final int front_back_camera_switcher = 2131296633;

    public static final int full_image = 2131296634;

    public static final int gallery_content_layout = 2131296635;

    public static final int gallery_empty_view = 2131296636;

    public static final int gallery_expand_button = 2131296637;

    public static final int gallery_recycler_view = 2131296638;

    public static final int gallery_root_view = 2131296639;

    public static final int ghost_view = 2131296640;

    public static final int ghost_view_holder = 2131296641;

    public static final int give_us_a_review_landmine_button = 2131296642;

    public static final int give_us_a_review_landmine_main_layout = 2131296643;

    public static final int give_us_a_review_landmine_text_1 = 2131296644;

    public static final int give_us_a_review_landmine_text_2 = 2131296645;

    public static final int glide_custom_view_target_tag = 2131296646;

    public static final int godson_info_date = 2131296647;

    public static final int godson_info_euro = 2131296648;

    public static final int godson_info_name = 2131296649;

    public static final int godson_info_sell = 2131296650;

    public static final int godson_info_sell_label = 2131296651;

    public static final int godson_info_value = 2131296652;

    public static final int gone = 2131296653;

    public static final int graph = 2131296654;

    public static final int graph_wrap = 2131296655;

    public static final int group_divider = 2131296656;

    public static final int grouping = 2131296657;

    public static final int groups = 2131296658;

    public static final int guideline = 2131296659;

    public static final int hangup = 2131296660;

    public static final int head = 2131296661;

    public static final int header = 2131296662;

    /**
     * Four header groups, actual, remaining, sellable and total, each hold a bare name followed by
     * _currency, _title and _value, which gives four consecutive values per group. For example,
     * header_actual is 2131296663 and header_actual_value is 2131296666. header_title breaks into
     * the run between the sellable and total groups, because after header_t the letter i ranks
     * below o.
     */
    public static final int header_actual = 2131296663;

    public static final int header_actual_currency = 2131296664;

    public static final int header_actual_title = 2131296665;

    public static final int header_actual_value = 2131296666;

    public static final int header_remaining = 2131296667;

    public static final int header_remaining_currency = 2131296668;

    public static final int header_remaining_title = 2131296669;

    public static final int header_remaining_value = 2131296670;

    public static final int header_sellable = 2131296671;

    public static final int header_sellable_currency = 2131296672;

    public static final int header_sellable_title = 2131296673;

    public static final int header_sellable_value = 2131296674;

    public static final int header_title = 2131296675;

    public static final int header_total = 2131296676;

    public static final int header_total_currency = 2131296677;

    public static final int header_total_title = 2131296678;

    public static final int header_total_value = 2131296679;

    public static final int header_value = 2131296680;

    public static final int header_value_currency = 2131296681;

    public static final int height = 2131296682;

    public static final int help = 2131296683;

    public static final int help_fragment = 2131296684;

    public static final int heure_depart = 2131296685;

    public static final int hideable = 2131296686;

    public static final int home = 2131296687;

    public static final int homeAsUp = 2131296688;

    public static final int home_coordinator_layout = 2131296689;

    public static final int home_fragment = 2131296690;

    public static final int honorRequest = 2131296691;

    public static final int horaire_label = 2131296692;

    public static final int hour_debut = 2131296693;

    public static final int hour_fin = 2131296694;

    public static final int ht = 2131296695;

    public static final int hybrid = 2131296696;

    public static final int icon = 2131296697;

    public static final int icon_group = 2131296698;

    public static final int icon_only = 2131296699;

    public static final int icone_adresse = 2131296700;

    public static final int icone_arrivee = 2131296701;

    public static final int icone_depart = 2131296702;

    public static final int id_resa = 2131296703;

    public static final int ido = 2131296704;

    public static final int ifRoom = 2131296705;

    public static final int ignore = 2131296706;

    public static final int ignoreRequest = 2131296707;

    public static final int image = 2131296708;

    public static final int image_view = 2131296709;

    public static final int immatriculation = 2131296710;

    public static final int inbox_fragment = 2131296711;

    public static final int inbox_layout = 2131296712;

    public static final int inbox_recycler_view = 2131296713;

    public static final int info = 2131296714;

    public static final int input = 2131296715;

    public static final int input_icon_image_view = 2131296716;

    public static final int input_text = 2131296717;

    /**
     * A long run of names that share one prefix starts here and fills one unbroken block,
     * 2131296718 through 2131296785, 68 values in all. No name without that prefix sorts between
     * the first and last of them. Within the run the suffixes set the order, so
     * collapsing_team_avatar1 through collapsing_team_avatar3 come before collapsing_team_bio,
     * since digits rank below b.
     */
    public static final int intercom_author_avatar = 2131296718;

    public static final int intercom_avatar_spacer = 2131296719;

    public static final int intercom_bio_icon = 2131296720;

    public static final int intercom_bottom_spacer = 2131296721;

    public static final int intercom_bubble = 2131296722;

    public static final int intercom_close_background = 2131296723;

    public static final int intercom_collapsing_bio = 2131296724;

    public static final int intercom_collapsing_bio_layout = 2131296725;

    public static final int intercom_collapsing_location = 2131296726;

    public static final int intercom_collapsing_location_layout = 2131296727;

    public static final int intercom_collapsing_office_hours = 2131296728;

    public static final int intercom_collapsing_role = 2131296729;

    public static final int intercom_collapsing_role_layout = 2131296730;

    public static final int intercom_collapsing_subtitle = 2131296731;

    public static final int intercom_collapsing_team_avatar1 = 2131296732;

    public static final int intercom_collapsing_team_avatar2 = 2131296733;

    public static final int intercom_collapsing_team_avatar3 = 2131296734;

    public static final int intercom_collapsing_team_bio = 2131296735;

    public static final int intercom_collapsing_team_name_1 = 2131296736;

    public static final int intercom_collapsing_team_name_2 = 2131296737;

    public static final int intercom_collapsing_team_name_3 = 2131296738;

    public static final int intercom_collapsing_teammate_active_state = 2131296739;

    public static final int intercom_collapsing_teammate_avatar1 = 2131296740;

    public static final int intercom_collapsing_teammate_avatar2 = 2131296741;

    public static final int intercom_collapsing_teammate_avatar3 = 2131296742;

    public static final int intercom_collapsing_title = 2131296743;

    public static final int intercom_collapsing_title_name_only = 2131296744;

    public static final int intercom_container_card_title = 2131296745;

    public static final int intercom_container_fade_view = 2131296746;

    public static final int intercom_group_avatar_holder = 2131296747;

    public static final int intercom_group_conversations_banner = 2131296748;

    public static final int intercom_group_conversations_banner_title = 2131296749;

    public static final int intercom_help_center_web_view = 2131296750;

    public static final int intercom_home_close_container = 2131296751;

    public static final int intercom_home_link_container = 2131296752;

    public static final int intercom_home_link_shadow = 2131296753;

    public static final int intercom_inbox_content = 2131296754;

    public static final int intercom_inbox_row_layout = 2131296755;

    public static final int intercom_left_item_layout = 2131296756;

    public static final int intercom_link = 2131296757;

    public static final int intercom_location_icon = 2131296758;

    public static final int intercom_message_summary = 2131296759;

    public static final int intercom_messenger_card_web_view = 2131296760;

    public static final int intercom_overlay_root = 2131296761;

    public static final int intercom_rating_options_layout = 2131296762;

    public static final int intercom_rating_tell_us_more_button = 2131296763;

    public static final int intercom_role_icon = 2131296764;

    public static final int intercom_team_profile = 2131296765;

    public static final int intercom_team_profiles_layout = 2131296766;

    public static final int intercom_teammate_group_separator = 2131296767;

    public static final int intercom_teammate_profile_container_view = 2131296768;

    public static final int intercom_time_stamp = 2131296769;

    public static final int intercom_toolbar = 2131296770;

    public static final int intercom_toolbar_avatar = 2131296771;

    public static final int intercom_toolbar_avatar_active_state = 2131296772;

    public static final int intercom_toolbar_close = 2131296773;

    public static final int intercom_toolbar_divider = 2131296774;

    public static final int intercom_toolbar_greeting = 2131296775;

    public static final int intercom_toolbar_inbox = 2131296776;

    public static final int intercom_toolbar_intro = 2131296777;

    public static final int intercom_toolbar_logo = 2131296778;

    public static final int intercom_toolbar_subtitle = 2131296779;

    public static final int intercom_toolbar_title = 2131296780;

    public static final int intercom_toolbar_title_container = 2131296781;

    public static final int intercom_unread_dot = 2131296782;

    public static final int intercom_user_name = 2131296783;

    public static final int intercom_you_rated_image_view = 2131296784;

    public static final int intercom_you_rated_layout = 2131296785;

    public static final int invisible = 2131296786;

    public static final int inward = 2131296787;

    public static final int is_favorite = 2131296788;

    public static final int italic = 2131296789;

    public static final int item_touch_helper_previous_elevation = 2131296790;

    public static final int iv_customer = 2131296791;

    public static final int jumpToEnd = 2131296792;

    public static final int jumpToStart = 2131296793;

    public static final int key_tv = 2131296794;

    public static final int kilometres_total = 2131296795;

    public static final int label = 2131296796;

    public static final int labeled = 2131296797;

    public static final int lastna = 2131296798;

    public static final int launcher_badge_count = 2131296799;

    public static final int launcher_icon = 2131296800;

    public static final int launcher_root = 2131296801;

    public static final int layout = 2131296802;

    public static final int layout_send_message = 2131296803;

    public static final int left = 2131296804;

    public static final int leftToRight = 2131296805;

    public static final int left_arrow = 2131296806;

    public static final int left_bottom = 2131296807;

    public static final int left_top = 2131296808;

    public static final int length_long = 2131296809;

    public static final int length_short = 2131296810;

    public static final int licence = 2131296811;

    public static final int light = 2131296812;

    public static final int lightbox_button_layout = 2131296813;

    public static final int lightbox_close_button = 2131296814;

    public static final int lightbox_image = 2131296815;

    public static final int lightbox_send_button = 2131296816;

    /**
     * line1 (2131296817) and line3 (2131296818) are consecutive values, so the digit at the end of
     * a name cannot be used to compute its value. line_chart and linear follow, because the
     * underscore ranks below e.
     */
    public static final int line1 = 2131296817;

    public static final int line3 = 2131296818;

    public static final int line_chart = 2131296819;

    public static final int linear = 2131296820;

    public static final int link_composer_container = 2131296821;

    public static final int link_container = 2131296822;

    public static final int link_root = 2131296823;

    public static final int link_title_bar = 2131296824;

    public static final int link_view = 2131296825;

    public static final int linkedin_button = 2131296826;

    public static final int list = 2131296827;

    public static final int listMode = 2131296828;

    public static final int list_container = 2131296829;

    public static final int list_item = 2131296830;

    public static final int list_messages = 2131296831;

    public static final int ll_reservation_cell = 2131296832;

    public static final int loading_layout = 2131296833;

    public static final int loading_superview = 2131296834;

    public static final int loading_superview_progress_bar = 2131296835;

    public static final int loading_superview_textView = 2131296836;

    public static final int loading_view = 2131296837;

    public static final int locate_user = 2131296838;

    public static final int location = 2131296839;

    public static final int location_services_permission_accept_button = 2131296840;

    public static final int location_services_permission_deny_button = 2131296841;

    public static final int location_services_permission_message_text_view = 2131296842;

    public static final int location_services_permission_privacy_policy_button = 2131296843;

    public static final int login = 2131296844;

    public static final int login_layout = 2131296845;

    public static final int logout = 2131296846;

    public static final int main = 2131296847;

    public static final int main_button = 2131296848;

    public static final int main_cl = 2131296849;

    public static final int main_count = 2131296850;

    public static final int main_empty = 2131296851;

    public static final int main_icon = 2131296852;

    public static final int main_line1 = 2131296853;

    public static final int main_line2 = 2131296854;

    public static final int main_recycler = 2131296855;

    public static final int main_recycler_title = 2131296856;

    public static final int main_text = 2131296857;

    public static final int map = 2131296858;

    public static final int map_container = 2131296859;

    public static final int marquee = 2131296860;

    public static final int masked = 2131296861;

    /**
     * The material_clock_ names cluster at 2131296862 to 2131296867, ordered by suffix: display,
     * face and hand, then period_am_button, period_pm_button and period_toggle. Among the period_
     * names, a ranks below p and p ranks below t.
     */
    public static final int material_clock_display = 2131296862;

    public static final int material_clock_face = 2131296863;

    public static final int material_clock_hand = 2131296864;

    public static final int material_clock_period_am_button = 2131296865;

    public static final int material_clock_period_pm_button = 2131296866;

    public static final int material_clock_period_toggle = 2131296867;

    public static final int material_hour_text_input = 2131296868;

    public static final int material_hour_tv = 2131296869;

    public static final int material_label = 2131296870;

    public static final int material_minute_text_input = 2131296871;

    public static final int material_minute_tv = 2131296872;

    public static final int material_textinput_timepicker = 2131296873;

    public static final int material_timepicker_cancel_button = 2131296874;

    public static final int material_timepicker_container = 2131296875;

    public static final int material_timepicker_edit_text = 2131296876;

    public static final int material_timepicker_mode_button = 2131296877;

    public static final int material_timepicker_ok_button = 2131296878;

    public static final int material_timepicker_view = 2131296879;

    public static final int material_value_index = 2131296880;

    public static final int mentions_legales = 2131296881;

    public static final int menu = 2131296882;

    public static final int menu_logo = 2131296883;

    public static final int message = 2131296884;

    public static final int message_edittext = 2131296885;

    public static final int messenger_card_layout = 2131296886;

    public static final int messenger_container = 2131296887;

    public static final int metadata = 2131296888;

    public static final int middle = 2131296889;

    public static final int mini = 2131296890;

    public static final int minute_debut = 2131296891;

    public static final int minute_fin = 2131296892;

    public static final int minutesToReachDepartureTV = 2131296893;

    public static final int mode_paiement = 2131296894;

    public static final int monday = 2131296895;

    public static final int montant_net = 2131296896;

    public static final int month = 2131296897;

    public static final int month_birthdate = 2131296898;

    public static final int month_grid = 2131296899;

    public static final int month_navigation_bar = 2131296900;

    public static final int month_navigation_fragment_toggle = 2131296901;

    public static final int month_navigation_next = 2131296902;

    public static final int month_navigation_previous = 2131296903;

    public static final int month_title = 2131296904;

    public static final int motion_base = 2131296905;

    public static final int mtrl_anchor_parent = 2131296906;

    public static final int mtrl_calendar_day_selector_frame = 2131296907;

    public static final int mtrl_calendar_days_of_week = 2131296908;

    public static final int mtrl_calendar_frame = 2131296909;

    public static final int mtrl_calendar_main_pane = 2131296910;

    public static final int mtrl_calendar_months = 2131296911;

    public static final int mtrl_calendar_selection_frame = 2131296912;

    public static final int mtrl_calendar_text_input_frame = 2131296913;

    public static final int mtrl_calendar_year_selector_frame = 2131296914;

    public static final int mtrl_card_checked_layer_id = 2131296915;

    public static final int mtrl_child_content_container = 2131296916;

    public static final int mtrl_internal_children_alpha_tag = 2131296917;

    public static final int mtrl_motion_snapshot_view = 2131296918;

    public static final int mtrl_picker_fullscreen = 2131296919;

    public static final int mtrl_picker_header = 2131296920;

    public static final int mtrl_picker_header_selection_text = 2131296921;

    public static final int mtrl_picker_header_title_and_selection = 2131296922;

    public static final int mtrl_picker_header_toggle = 2131296923;

    public static final int mtrl_picker_text_input_date = 2131296924;

    /**
     * mtrl_picker_text_input_range_end (2131296925) precedes range_start (2131296926). This is the
     * same End-before-Start order seen elsewhere, here in lower case, with e ranking below s.
     */
    public static final int mtrl_picker_text_input_range_end = 2131296925;

    public static final int mtrl_picker_text_input_range_start = 2131296926;

    public static final int mtrl_picker_title_text = 2131296927;

    public static final int mtrl_view_tag_bottom_padding = 2131296928;

    public static final int multiply = 2131296929;

    public static final int mute = 2131296930;

    public static final int name = 2131296931;

    public static final int nav_controller_view_tag = 2131296932;

    public static final int nav_host_fragment_container = 2131296933;

    public static final int navbar_partner_ll = 2131296934;

    public static final int navbar_partner_textview = 2131296935;

    public static final int navbar_privacy_policy_text_view = 2131296936;

    public static final int navigation_bar_item_icon_view = 2131296937;

    public static final int navigation_bar_item_labels_group = 2131296938;

    public static final int navigation_bar_item_large_label_view = 2131296939;

    public static final int navigation_bar_item_small_label_view = 2131296940;

    public static final int navigation_header_container = 2131296941;

    public static final int navigator = 2131296942;

    public static final int nb_courses_total = 2131296943;

    public static final int nb_wicourses_upcoming = 2131296944;

    public static final int never = 2131296945;

    public static final int new_conversation_button = 2131296946;

    public static final int new_conversation_card_layout = 2131296947;

    public static final int noScroll = 2131296948;

    public static final int nom_chauffeur = 2131296949;

    public static final int nom_client = 2131296950;

    public static final int none = 2131296951;

    public static final int normal = 2131296952;

    public static final int notation = 2131296953;

    public static final int note_composer_container = 2131296954;

    public static final int note_layout = 2131296955;

    public static final int note_touch_target = 2131296956;

    public static final int note_view = 2131296957;

    public static final int notification_background = 2131296958;

    public static final int notification_main_column = 2131296959;

    public static final int notification_main_column_container = 2131296960;

    public static final int notification_pill = 2131296961;

    public static final int notification_root = 2131296962;

    public static final int nowrap = 2131296963;

    public static final int off = 2131296964;

    public static final int office_hours = 2131296965;

    public static final int on = 2131296966;

    public static final int opacity = 2131296967;

    public static final int outline = 2131296968;

    public static final int outward = 2131296969;

    public static final int packed = 2131296970;

    public static final int parallax = 2131296971;

    public static final int parent = 2131296972;

    public static final int parentPanel = 2131296973;

    public static final int parentRelative = 2131296974;

    public static final int parent_matrix = 2131296975;

    public static final int passenger_not_presented = 2131296976;

    public static final int password_toggle = 2131296977;

    public static final int path = 2131296978;

    public static final int pathRelative = 2131296979;

    public static final int payment_cash_confirm_button = 2131296980;

    public static final int payment_cash_no_confirm_button = 2131296981;

    public static final int payment_cash_text_view = 2131296982;

    public static final int peekHeight = 2131296983;

    public static final int percent = 2131296984;

    public static final int percent_evolve = 2131296985;

    public static final int period_label = 2131296986;

    public static final int phone = 2131296987;

    public static final int photo_cont = 2131296988;

    public static final int photo_preview_container = 2131296989;

    public static final int photo_video_camera_switcher = 2131296990;

    /**
     * The six picker_ names run from 2131296991 to 2131296996 as day, hour, meridian, minute,
     * month and year. meridian precedes minute because e ranks below i, and minute precedes month
     * because i ranks below o.
     */
    public static final int picker_day = 2131296991;

    public static final int picker_hour = 2131296992;

    public static final int picker_meridian = 2131296993;

    public static final int picker_minute = 2131296994;

    public static final int picker_month = 2131296995;

    public static final int picker_year = 2131296996;

    public static final int pill = 2131296997;

    public static final int pin = 2131296998;

    /**
     * planning at 2131296999 and position at 2131297000 show the step of one carrying across the
     * change in the thousands digit. The sequence has no gaps anywhere, so each value in the range
     * belongs to exactly one name.
     */
    public static final int planning = 2131296999;

    public static final int position = 2131297000;

    public static final int postLayout = 2131297001;

    public static final int post_container = 2131297002;

    public static final int post_touch_target = 2131297003;

    public static final int post_view = 2131297004;

    public static final int pourboire = 2131297005;

    public static final int previewAspectFrameLayout = 2131297006;

    public static final int previewContainer = 2131297007;

    public static final int preview_activity_container = 2131297008;

    public static final int preview_avatar = 2131297009;

    public static final int preview_control_panel = 2131297010;

    public static final int preview_name = 2131297011;

    public static final int preview_summary = 2131297012;

    public static final int price = 2131297013;

    public static final int priceEstimationTV = 2131297014;

    public static final int privacy_policy_button = 2131297015;

    public static final int privacy_policy_image_view = 2131297016;

    public static final int privacy_policy_text_view = 2131297017;

    public static final int profile = 2131297018;

    public static final int profile_toolbar = 2131297019;

    public static final int profile_toolbar_coordinator = 2131297020;

    /**
     * progress opens a run from 2131297021 to 2131297026: progress, progressBar, progress_bar,
     * progress_circular, progress_horizontal and progress_in_waiting_zone. progressBar and
     * progress_bar are distinct values, 2131297022 and 2131297023, ordered so because capital B
     * ranks below the underscore.
     */
    public static final int progress = 2131297021;

    public static final int progressBar = 2131297022;

    public static final int progress_bar = 2131297023;

    public static final int progress_circular = 2131297024;

    public static final int progress_horizontal = 2131297025;

    public static final int progress_in_waiting_zone = 2131297026;

    public static final int pwd = 2131297027;

    public static final int radio = 2131297028;

    public static final int rate_your_conversation_text_view = 2131297029;

    public static final int rating = 2131297030;

    public static final int rating_value = 2131297031;

    public static final int ratio = 2131297032;

    public static final int re_take_media = 2131297033;

    public static final int reaction_input_view = 2131297034;

    public static final int reaction_text = 2131297035;

    public static final int recap = 2131297036;

    public static final int recap_bottom_container = 2131297037;

    public static final int recap_container_ll = 2131297038;

    public static final int recap_disengage_start_disengage_card_view = 2131297039;

    public static final int recap_disengage_start_start_card_view = 2131297040;

    public static final int recent_conversation_card_layout = 2131297041;

    public static final int recent_conversation_header = 2131297042;

    public static final int record_button = 2131297043;

    public static final int record_duration_text = 2131297044;

    public static final int record_panel = 2131297045;

    public static final int record_size_mb_text = 2131297046;

    public static final int rectangles = 2131297047;

    public static final int recycler_view = 2131297048;

    public static final int refuse_reservation = 2131297049;

    public static final int reload_button = 2131297050;

    public static final int report_container_pager = 2131297051;

    public static final int report_pager = 2131297052;

    public static final int reservation_action_strong_button = 2131297053;

    public static final int reservation_action_strong_separator = 2131297054;

    /**
     * The twelve names that share the reservation_date_hour_trip_view_ prefix sit in one block,
     * 2131297055 to 2131297066, ordered by what follows the prefix. The order is arrival_iv and
     * arrival_tv, then cl_time, date_tv, edit_time_tv, the three flight_ names, info_cl, start_iv,
     * start_tv and time_tv.
     */
    public static final int reservation_date_hour_trip_view_arrival_iv = 2131297055;

    public static final int reservation_date_hour_trip_view_arrival_tv = 2131297056;

    public static final int reservation_date_hour_trip_view_cl_time = 2131297057;

    public static final int reservation_date_hour_trip_view_date_tv = 2131297058;

    public static final int reservation_date_hour_trip_view_edit_time_tv = 2131297059;

    public static final int reservation_date_hour_trip_view_flight_button = 2131297060;

    public static final int reservation_date_hour_trip_view_flight_cl = 2131297061;

    public static final int reservation_date_hour_trip_view_flight_tv = 2131297062;

    public static final int reservation_date_hour_trip_view_info_cl = 2131297063;

    public static final int reservation_date_hour_trip_view_start_iv = 2131297064;

    public static final int reservation_date_hour_trip_view_start_tv = 2131297065;

    public static final int reservation_date_hour_trip_view_time_tv = 2131297066;

    public static final int reservation_id = 2131297067;

    public static final int reservation_state = 2131297068;

    public static final int results_container = 2131297069;

    public static final int resync = 2131297070;

    public static final int reverseSawtooth = 2131297071;

    public static final int right = 2131297072;

    public static final int rightToLeft = 2131297073;

    public static final int right_arrow = 2131297074;

    public static final int right_bottom = 2131297075;

    public static final int right_icon = 2131297076;

    public static final int right_side = 2131297077;

    public static final int right_top = 2131297078;

    public static final int root_view = 2131297079;

    public static final int rounded = 2131297080;

    public static final int row = 2131297081;

    public static final int row_index_key = 2131297082;

    public static final int row_reverse = 2131297083;

    public static final int satellite = 2131297084;

    public static final int saturday = 2131297085;

    public static final int save_non_transition_alpha = 2131297086;

    public static final int save_overlay_view = 2131297087;

    public static final int sawtooth = 2131297088;

    public static final int scale = 2131297089;

    public static final int screen = 2131297090;

    public static final int scroll = 2131297091;

    public static final int scrollIndicatorDown = 2131297092;

    public static final int scrollIndicatorUp = 2131297093;

    /**
     * scrollView (2131297094), scrollView1, scroll_view and scrollable (2131297097) are four
     * separate constants. Their order is fixed because scrollView is a prefix of scrollView1, V
     * ranks below the underscore, and the underscore ranks below a.
     */
    public static final int scrollView = 2131297094;

    public static final int scrollView1 = 2131297095;

    public static final int scroll_view = 2131297096;

    public static final int scrollable = 2131297097;

    public static final int search = 2131297098;

    public static final int search_badge = 2131297099;

    public static final int search_bar = 2131297100;

    public static final int search_button = 2131297101;

    public static final int search_close_btn = 2131297102;

    public static final int search_edit_frame = 2131297103;

    public static final int search_go_btn = 2131297104;

    public static final int search_mag_icon = 2131297105;

    public static final int search_plate = 2131297106;

    public static final int search_results = 2131297107;

    public static final int search_src_text = 2131297108;

    public static final int search_voice_btn = 2131297109;

    public static final int second = 2131297110;

    public static final int second_container = 2131297111;

    public static final int see_previous = 2131297112;

    public static final int seekbar = 2131297113;

    public static final int select_dialog_listview = 2131297114;

    public static final int selected = 2131297115;

    public static final int selected_indicator_bottom = 2131297116;

    public static final int selected_indicator_top = 2131297117;

    public static final int selection_type = 2131297118;

    /**
     * sellable and its _currency, _more, _text and _value forms take five consecutive values,
     * 2131297119 to 2131297123. usable and its four forms repeat the layout at 2131297278 to
     * 2131297282, with the suffixes in the same order, since both groups sort the same suffix
     * strings.
     */
    public static final int sellable = 2131297119;

    public static final int sellable_currency = 2131297120;

    public static final int sellable_more = 2131297121;

    public static final int sellable_text = 2131297122;

    public static final int sellable_value = 2131297123;

    public static final int send_button = 2131297124;

    public static final int send_button_fading_background = 2131297125;

    public static final int sep_periode = 2131297126;

    public static final int sep_zone = 2131297127;

    public static final int separator = 2131297128;

    public static final int separator_bottom = 2131297129;

    public static final int separator_top = 2131297130;

    public static final int settings_view = 2131297131;

    public static final int share = 2131297132;

    public static final int sheet_root = 2131297133;

    public static final int sheet_view = 2131297134;

    public static final int sheet_web_view = 2131297135;

    public static final int shortcut = 2131297136;

    public static final int showCustom = 2131297137;

    public static final int showHome = 2131297138;

    public static final int showTitle = 2131297139;

    public static final int sin = 2131297140;

    public static final int skipCollapsed = 2131297141;

    public static final int slide = 2131297142;

    public static final int sms = 2131297143;

    public static final int snackbar_action = 2131297144;

    public static final int snackbar_text = 2131297145;

    public static final int snap = 2131297146;

    public static final int snapMargins = 2131297147;

    public static final int social_button_layout = 2131297148;

    public static final int space_around = 2131297149;

    public static final int space_between = 2131297150;

    public static final int space_evenly = 2131297151;

    public static final int spacer = 2131297152;

    public static final int speaker = 2131297153;

    public static final int spline = 2131297154;

    public static final int split_action_bar = 2131297155;

    public static final int sponsoring = 2131297156;

    public static final int spread = 2131297157;

    public static final int spread_inside = 2131297158;

    public static final int square = 2131297159;

    public static final int src_atop = 2131297160;

    public static final int src_in = 2131297161;

    public static final int src_over = 2131297162;

    public static final int standard = 2131297163;

    /**
     * start, index 908 at 2131297164, is the lower-case partner of Start (index 21, 2131296277).
     * startHorizontal, startToEnd and startVertical follow it, all with capital-led suffixes. They
     * come before start_reservation because capitals rank below the underscore.
     */
    public static final int start = 2131297164;

    public static final int startHorizontal = 2131297165;

    public static final int startToEnd = 2131297166;

    public static final int startVertical = 2131297167;

    public static final int start_reservation = 2131297168;

    public static final int start_ride_manually_confirm_button = 2131297169;

    public static final int start_ride_manually_subtitle_text_view = 2131297170;

    public static final int start_ride_manually_title_text_view = 2131297171;

    public static final int staticLayout = 2131297172;

    public static final int staticPostLayout = 2131297173;

    public static final int status_libre = 2131297174;

    public static final int status_occupied = 2131297175;

    public static final int step_label = 2131297176;

    public static final int stop = 2131297177;

    public static final int stretch = 2131297178;

    public static final int strokeRipple = 2131297179;

    public static final int submenuarrow = 2131297180;

    public static final int submit = 2131297181;

    public static final int submit_area = 2131297182;

    public static final int subscribe = 2131297183;

    public static final int subscription_by_commission = 2131297184;

    public static final int subscription_by_commission_subtitle = 2131297185;

    public static final int subscription_by_commission_title = 2131297186;

    public static final int subscription_by_commission_value = 2131297187;

    public static final int subscription_relative_layout = 2131297188;

    public static final int sujet = 2131297189;

    public static final int sunday = 2131297190;

    public static final int switch_pelririx = 2131297191;

    public static final int tabMode = 2131297192;

    public static final int tab_status = 2131297193;

    public static final int tabs = 2131297194;

    public static final int tag_accessibility_actions = 2131297195;

    public static final int tag_accessibility_clickable_spans = 2131297196;

    public static final int tag_accessibility_heading = 2131297197;

    public static final int tag_accessibility_pane_title = 2131297198;

    public static final int tag_screen_reader_focusable = 2131297199;

    public static final int tag_transition_group = 2131297200;

    public static final int tag_unhandled_key_event_manager = 2131297201;

    public static final int tag_unhandled_key_listeners = 2131297202;

    public static final int take_picture = 2131297203;

    public static final int team_wallpaper_image = 2131297204;

    public static final int teammate_wallpaper_image = 2131297205;

    public static final int terrain = 2131297206;

    public static final int test_checkbox_android_button_tint = 2131297207;

    public static final int test_checkbox_app_button_tint = 2131297208;

    public static final int test_radiobutton_android_button_tint = 2131297209;

    public static final int test_radiobutton_app_button_tint = 2131297210;

    public static final int testing_fab = 2131297211;

    public static final int testing_google_maps_with_itinerary_button = 2131297212;

    public static final int testing_google_maps_without_itinerary_button = 2131297213;

    public static final int testing_waze_button = 2131297214;

    /**
     * text (2131297215) is followed by text2, textEnd, textSpacerNoButtons, textSpacerNoTitle,
     * textStart and textTop, and then by the text_input_ names. The digit 2 ranks below any
     * capital, and capitals rank below the underscore. Its capitalised partner Text holds
     * 2131296280.
     */
    public static final int text = 2131297215;

    public static final int text2 = 2131297216;

    public static final int textEnd = 2131297217;

    public static final int textSpacerNoButtons = 2131297218;

    public static final int textSpacerNoTitle = 2131297219;

    public static final int textStart = 2131297220;

    public static final int textTop = 2131297221;

    /**
     * text_input_end_icon (2131297222) and textinput_counter (2131297226) begin two separate
     * families, spelled with and without an underscore. text_photo falls between them: after text_
     * the letter p ranks above i, so text_photo follows the text_input_ names. The underscore
     * ranks below i, so every text_ name precedes the textinput_ names.
     */
    public static final int text_input_end_icon = 2131297222;

    public static final int text_input_error_icon = 2131297223;

    public static final int text_input_start_icon = 2131297224;

    public static final int text_photo = 2131297225;

    public static final int textinput_counter = 2131297226;

    public static final int textinput_error = 2131297227;

    public static final int textinput_helper_text = 2131297228;

    public static final int textinput_placeholder = 2131297229;

    public static final int textinput_prefix_text = 2131297230;

    public static final int textinput_suffix_text = 2131297231;

    public static final int third = 2131297232;

    public static final int third_container = 2131297233;

    public static final int thumbnail = 2131297234;

    public static final int thursday = 2131297235;

    public static final int time = 2131297236;

    public static final int timer = 2131297237;

    public static final int title = 2131297238;

    public static final int titleDividerNoCustom = 2131297239;

    public static final int title_bar_text = 2131297240;

    public static final int title_page = 2131297241;

    public static final int title_template = 2131297242;

    public static final int to_label = 2131297243;

    public static final int to_textview = 2131297244;

    public static final int toggle = 2131297245;

    public static final int toolbar = 2131297246;

    public static final int toolbar_content_container = 2131297247;

    public static final int toolbar_progress_bar = 2131297248;

    public static final int toolbar_shadow = 2131297249;

    public static final int toolbar_title = 2131297250;

    /**
     * top, topPanel, top_border and top_padding hold 2131297251 to 2131297254. topPanel comes
     * second because capital P ranks below the underscore, and top_border precedes top_padding
     * because b ranks below p.
     */
    public static final int top = 2131297251;
    public static final int topPanel = 2131297252;
    public static final int top_border = 2131297253;
    public static final int top_padding = 2131297254;

    /**
     * total_price is index 999, so its value is 2131296256 plus 999, which gives 2131297255. It
     * follows top_padding because at the third character p ranks below t.
     */
    public static final int total_price = 2131297255;

    public static final int touch_outside = 2131297256;

    public static final int transitionToEnd = 2131297257;

    public static final int transitionToStart = 2131297258;

    public static final int transition_current_scene = 2131297259;

    public static final int transition_layout_save = 2131297260;

    public static final int transition_position = 2131297261;

    public static final int transition_scene_layoutid_cache = 2131297262;

    public static final int transition_transform = 2131297263;

    public static final int triangle = 2131297264;

    public static final int ttc = 2131297265;

    public static final int tuesday = 2131297266;

    public static final int tv_customer_name = 2131297267;

    public static final int tv_customer_tag = 2131297268;

    public static final int tv_message = 2131297269;

    public static final int tv_message_title = 2131297270;

    public static final int tva = 2131297271;

    public static final int twitter_button = 2131297272;

    public static final int unchecked = 2131297273;

    public static final int uniform = 2131297274;

    public static final int unlabeled = 2131297275;

    public static final int up = 2131297276;

    public static final int updated = 2131297277;

    public static final int usable = 2131297278;

    public static final int usable_currency = 2131297279;

    public static final int usable_more = 2131297280;

    public static final int usable_text = 2131297281;

    public static final int usable_value = 2131297282;

    public static final int useLogo = 2131297283;

    public static final int userContainer = 2131297284;

    public static final int username = 2131297285;

    public static final int usr_image = 2131297286;

    public static final int usr_pic = 2131297287;

    public static final int validate = 2131297288;

    /**
     * value, index 1033 at 2131297289, pairs with the capitalised Value at 2131296281. value_tv
     * follows directly, as the longer name with the same prefix.
     */
    public static final int value = 2131297289;

    public static final int value_tv = 2131297290;

    public static final int vehicule = 2131297291;

    public static final int vehicule_item = 2131297292;

    public static final int version = 2131297293;

    public static final int vide = 2131297294;

    public static final int video_preview = 2131297295;

    public static final int view_offset_helper = 2131297296;

    public static final int view_pager = 2131297297;

    public static final int visible = 2131297298;

    public static final int visible_removing_fragment_view_tag = 2131297299;

    public static final int waiting_zone_indicator = 2131297300;

    public static final int wallpaper_image = 2131297301;

    public static final int warning = 2131297302;

    public static final int webView = 2131297303;

    public static final int webview_container = 2131297304;

    public static final int wednesday = 2131297305;

    public static final int wide = 2131297306;

    public static final int width = 2131297307;

    public static final int withText = 2131297308;

    public static final int withinBounds = 2131297309;

    public static final int wrap = 2131297310;

    public static final int wrap_content = 2131297311;

    public static final int wrap_reverse = 2131297312;

    public static final int year = 2131297313;

    public static final int year_birthdate = 2131297314;

    public static final int zero_corner_chip = 2131297315;

    public static final int zone_label = 2131297316;

    public static final int zone_seekbar = 2131297317;

    /**
     * The last and highest constant, index 1062 at 2131297318, which puts the total at 1063. It
     * lies 16186329 below Integer.MAX_VALUE (2147483647), so every value here fits as a positive
     * int.
     */
    public static final int zone_textview = 2131297318;
}

/*
 * Holds integer view identifiers as public static final int constants, one per name, for code such
 * as GridAdapter to pass to findViewById when binding the children of an inflated layout. Each is
 * a compile-time constant, so javac copies the number into every class that reads it, and changing
 * a value here has no effect on those callers until they are recompiled. Names appear in ASCII
 * order and values strictly increase down the list, so no two names share a value, yet the numbers
 * skip integers in places, so a constant's place in the list does not give its value.
 */
package app.photopicker.res;

/**
 * Declared final so it cannot be subclassed; it holds nothing but these constants and has no
 * methods, so it keeps no state and needs no call order.
 */
public final class ResourceIds {
  /**
   * The smallest value in the class; every later constant is larger, which makes an entry added
   * out of order or with a repeated number easy to spot.
   */
  public static final int accessibility_action_clickable_span = 2131230726;

  /**
   * The 32 names from accessibility_custom_action_0 to _31 take the consecutive values 2131230727
   * through 2131230758, but they are numbered in string order of the names, not in numeric order
   * of the suffix.
   */
  public static final int accessibility_custom_action_0 = 2131230727;

  public static final int accessibility_custom_action_1 = 2131230728;

  /**
   * Example of that order: _10 is 2131230729, which is _0 plus 2, so computing an identifier as _0
   * + N gives the wrong constant for every N above 1.
   */
  public static final int accessibility_custom_action_10 = 2131230729;

  public static final int accessibility_custom_action_11 = 2131230730;

  public static final int accessibility_custom_action_12 = 2131230731;

  public static final int accessibility_custom_action_13 = 2131230732;

  public static final int accessibility_custom_action_14 = 2131230733;

  public static final int accessibility_custom_action_15 = 2131230734;

  public static final int accessibility_custom_action_16 = 2131230735;

  public static final int accessibility_custom_action_17 = 2131230736;

  public static final int accessibility_custom_action_18 = 2131230737;

  public static final int accessibility_custom_action_19 = 2131230738;

  /**
   * _2 is 2131230739, twelve above _0, because the ten two-digit names _10 to _19 sort ahead of
   * it.
   */
  public static final int accessibility_custom_action_2 = 2131230739;

  public static final int accessibility_custom_action_20 = 2131230740;

  public static final int accessibility_custom_action_21 = 2131230741;

  public static final int accessibility_custom_action_22 = 2131230742;

  public static final int accessibility_custom_action_23 = 2131230743;

  public static final int accessibility_custom_action_24 = 2131230744;

  public static final int accessibility_custom_action_25 = 2131230745;

  public static final int accessibility_custom_action_26 = 2131230746;

  public static final int accessibility_custom_action_27 = 2131230747;

  public static final int accessibility_custom_action_28 = 2131230748;

  public static final int accessibility_custom_action_29 = 2131230749;

  public static final int accessibility_custom_action_3 = 2131230750;

  public static final int accessibility_custom_action_30 = 2131230751;

  public static final int accessibility_custom_action_31 = 2131230752;

  public static final int accessibility_custom_action_4 = 2131230753;

  public static final int accessibility_custom_action_5 = 2131230754;

  public static final int accessibility_custom_action_6 = 2131230755;

  public static final int accessibility_custom_action_7 = 2131230756;

  public static final int accessibility_custom_action_8 = 2131230757;

  public static final int accessibility_custom_action_9 = 2131230758;

  public static final int accordion = 2131230759;

  public static final int action0 = 2131230760;

  public static final int action_bar = 2131230761;

  public static final int action_bar_activity_content = 2131230762;

  public static final int action_bar_container = 2131230763;

  public static final int action_bar_root = 2131230764;

  public static final int action_bar_spinner = 2131230765;

  public static final int action_bar_subtitle = 2131230766;

  public static final int action_bar_title = 2131230767;

  public static final int action_container = 2131230768;

  public static final int action_context_bar = 2131230769;

  public static final int action_divider = 2131230770;

  public static final int action_image = 2131230771;

  public static final int action_menu_divider = 2131230772;

  public static final int action_menu_presenter = 2131230773;

  public static final int action_mode_bar = 2131230774;

  public static final int action_mode_bar_stub = 2131230775;

  public static final int action_mode_close_button = 2131230776;

  /**
   * action_text comes right after 2131230776 at 2131230778, so 2131230777 belongs to no constant
   * here; the values are unique but not gap-free.
   */
  public static final int action_text = 2131230778;

  public static final int actions = 2131230779;

  public static final int activity_chooser_view_content = 2131230780;

  public static final int add = 2131230790;

  public static final int add_iv = 2131230791;

  public static final int alertTitle = 2131230792;

  public static final int async = 2131230798;

  public static final int back_iv = 2131230799;

  public static final int blocking = 2131230809;

  public static final int both = 2131230811;

  public static final int bottom = 2131230813;

  public static final int buttonPanel = 2131230817;

  public static final int cancel_action = 2131230822;

  public static final int checkbox = 2131230842;

  public static final int checked = 2131230843;

  public static final int choice = 2131230845;

  public static final int chronometer = 2131230846;

  public static final int content = 2131230864;

  public static final int contentPanel = 2131230865;

  public static final int count = 2131230873;

  public static final int cubein = 2131230874;

  public static final int cubeout = 2131230875;

  public static final int custom = 2131230878;

  public static final int customPanel = 2131230879;

  public static final int decor_content_parent = 2131230891;

  public static final int default_activity_button = 2131230892;

  public static final int dialog_button = 2131230895;

  public static final int dismiss = 2131230898;

  public static final int edit_query = 2131230906;

  public static final int end = 2131230908;

  public static final int end_padder = 2131230909;

  public static final int expand_activities_button = 2131230912;

  public static final int expanded_menu = 2131230913;

  public static final int fliphorizontal = 2131230925;

  public static final int flipvertical = 2131230926;

  public static final int forever = 2131230927;

  public static final int gridview = 2131230934;

  public static final int group_divider = 2131230935;

  public static final int home = 2131230941;

  public static final int icon = 2131230947;

  public static final int icon_group = 2131230948;

  public static final int id_listview = 2131230949;

  public static final int id_loading_icon = 2131230950;

  public static final int id_loading_msg = 2131230951;

  public static final int id_loading_view = 2131230952;

  /**
   * GridAdapter.getView looks up the thumbnail ImageView with this value; the grid item layout
   * must hold a view with it, or findViewById returns null and the following setTag call throws
   * NullPointerException.
   */
  public static final int image = 2131230959;

  public static final int info = 2131230967;

  /**
   * GridAdapter stores the view found with this value in an ImageView field and sets the selection
   * icon on it, so the view carrying it in the grid item layout must be an ImageView or the
   * assignment fails with ClassCastException.
   */
  public static final int isselected = 2131230969;

  public static final int italic = 2131230970;

  /**
   * GridAdapter binds this to a TextView whose background marks selection; it follows the same
   * presence and type rule as image and isselected.
   */
  public static final int item_image_grid_text = 2131230971;

  public static final int left = 2131230986;

  /**
   * line1 is 2131230996 and line3 is 2131230997, adjacent numbers because sorting is by name, not
   * by the digit at the end.
   */
  public static final int line1 = 2131230996;

  public static final int line3 = 2131230997;

  public static final int listMode = 2131231001;

  public static final int list_item = 2131231002;

  public static final int media_actions = 2131231017;

  public static final int message = 2131231018;

  public static final int multiply = 2131231032;

  public static final int name = 2131231033;

  public static final int none = 2131231039;

  public static final int normal = 2131231040;

  public static final int notification_background = 2131231042;

  public static final int notification_main_column = 2131231043;

  public static final int notification_main_column_container = 2131231044;

  public static final int off = 2131231046;

  public static final int on = 2131231047;

  public static final int parentPanel = 2131231056;

  public static final int pic_iv = 2131231058;

  public static final int progress_circular = 2131231062;

  public static final int progress_horizontal = 2131231063;

  public static final int radio = 2131231070;

  public static final int reveal = 2131231074;

  public static final int right = 2131231076;

  public static final int right_icon = 2131231080;

  public static final int right_side = 2131231081;

  public static final int rotatedown = 2131231087;

  public static final int rotateup = 2131231088;

  public static final int screen = 2131231089;

  public static final int scrollIndicatorDown = 2131231090;

  public static final int scrollIndicatorUp = 2131231091;

  public static final int scrollView = 2131231092;

  public static final int search_badge = 2131231094;

  public static final int search_bar = 2131231095;

  public static final int search_button = 2131231096;

  public static final int search_close_btn = 2131231097;

  public static final int search_edit_frame = 2131231098;

  public static final int search_go_btn = 2131231100;

  public static final int search_mag_icon = 2131231103;

  public static final int search_plate = 2131231105;

  public static final int search_src_text = 2131231106;

  public static final int search_voice_btn = 2131231107;

  public static final int select_dialog_listview = 2131231110;

  public static final int shortcut = 2131231117;

  public static final int spacer = 2131231131;

  public static final int split_action_bar = 2131231132;

  public static final int src_atop = 2131231133;

  public static final int src_in = 2131231134;

  public static final int src_over = 2131231135;

  public static final int stack = 2131231136;

  public static final int standard = 2131231137;

  public static final int start = 2131231138;

  public static final int status_bar_latest_event_content = 2131231143;

  public static final int submenuarrow = 2131231147;

  public static final int submit_area = 2131231148;

  public static final int tabMode = 2131231153;

  public static final int tablet = 2131231155;

  /**
   * The four tag_accessibility_* values run consecutively from 2131231156 to 2131231159, then
   * tag_screen_reader_focusable jumps to 2131231161.
   */
  public static final int tag_accessibility_actions = 2131231156;

  public static final int tag_accessibility_clickable_spans = 2131231157;

  public static final int tag_accessibility_heading = 2131231158;

  public static final int tag_accessibility_pane_title = 2131231159;

  public static final int tag_screen_reader_focusable = 2131231161;

  public static final int tag_transition_group = 2131231162;

  public static final int tag_unhandled_key_event_manager = 2131231163;

  public static final int tag_unhandled_key_listeners = 2131231164;

  public static final int text = 2131231169;

  public static final int text2 = 2131231170;

  public static final int textSpacerNoButtons = 2131231171;

  public static final int textSpacerNoTitle = 2131231172;

  public static final int time = 2131231178;

  public static final int title = 2131231181;

  public static final int titleDividerNoCustom = 2131231182;

  public static final int title_template = 2131231183;

  public static final int top = 2131231196;

  public static final int topPanel = 2131231197;

  public static final int top_fl = 2131231198;

  public static final int tv_pic_num = 2131231215;

  public static final int unchecked = 2131231225;

  public static final int uniform = 2131231226;

  public static final int up = 2131231227;

  public static final int viewGroup = 2131231247;

  public static final int view_page = 2131231248;

  public static final int wrap_content = 2131231261;

  public static final int zoomin = 2131231263;

  /**
   * The largest value, 2131231264, so every constant lies among the 539 integers from 2131230726
   * up to it.
   */
  public static final int zoomout = 2131231264;
}

package com.selrerix.uwash;

/** Auto-generated: DO NOT EDIT */

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060002;
        public static final int contents_text=0x7f060005;
        public static final int encode_view=0x7f060006;
        public static final int gold=0x7f060004;
        public static final int help_button_view=0x7f060007;
        public static final int help_view=0x7f060008;
        public static final int light_gray=0x7f060001;
        public static final int possible_result_points=0x7f060009;
        public static final int result_image_border=0x7f06000a;
        public static final int result_minor_text=0x7f06000b;
        public static final int result_points=0x7f06000c;
        public static final int result_text=0x7f06000d;
        public static final int result_view=0x7f06000e;
        public static final int sbc_header_text=0x7f06000f;
        public static final int sbc_header_view=0x7f060010;
        public static final int sbc_layout_view=0x7f060012;
        public static final int sbc_list_item=0x7f060011;
        public static final int sbc_page_number_text=0x7f060013;
        public static final int sbc_snippet_text=0x7f060014;
        public static final int share_text=0x7f060015;
        public static final int share_view=0x7f060016;
        public static final int status_text=0x7f060018;
        public static final int status_view=0x7f060017;
        public static final int transparent=0x7f060003;
        public static final int viewfinder_frame=0x7f060019;
        public static final int viewfinder_laser=0x7f06001a;
        public static final int viewfinder_mask=0x7f06001b;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_btn=0x7f020001;
        public static final int back_normal=0x7f020002;
        public static final int back_pressed=0x7f020003;
        public static final int btn_back=0x7f020004;
        public static final int btn_normal=0x7f020005;
        public static final int btn_pressed=0x7f020006;
        public static final int foot_more=0x7f020007;
        public static final int foot_more_light=0x7f020008;
        public static final int foot_recharge=0x7f020009;
        public static final int foot_recharge_light=0x7f02000a;
        public static final int foot_shop=0x7f02000b;
        public static final int foot_shop_light=0x7f02000c;
        public static final int foot_user=0x7f02000d;
        public static final int foot_user_light=0x7f02000e;
        public static final int head_bg=0x7f02000f;
        public static final int ic_action_search=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int push=0x7f020012;
        public static final int start_bg=0x7f020013;
    }
    public static final class id {
        public static final int adcontainer=0x7f070078;
        public static final int app_logo=0x7f070027;
        public static final int app_logo_province=0x7f070028;
        public static final int app_name=0x7f070029;
        public static final int app_name_title=0x7f070026;
        public static final int app_need_size=0x7f07002c;
        public static final int app_progress=0x7f07002d;
        public static final int app_size=0x7f07002b;
        public static final int app_version=0x7f07002a;
        public static final int auto_focus=0x7f070000;
        public static final int back=0x7f070077;
        public static final int botton_relative=0x7f070011;
        public static final int btn_scanner=0x7f07000f;
        public static final int buttons1=0x7f07000d;
        public static final int buttons2=0x7f070012;
        public static final int click_down=0x7f070039;
        public static final int click_down_img=0x7f07003a;
        public static final int click_upload=0x7f07002e;
        public static final int close=0x7f070055;
        public static final int decode=0x7f070001;
        public static final int decode_failed=0x7f070002;
        public static final int decode_succeeded=0x7f070003;
        public static final int down_click_linearLayout=0x7f070034;
        public static final int downlaod_progress_horizontal=0x7f07006d;
        public static final int download_app_name=0x7f07006b;
        public static final int download_app_version=0x7f07006c;
        public static final int download_layout=0x7f070067;
        public static final int encode_failed=0x7f070004;
        public static final int encode_succeeded=0x7f070005;
        public static final int firstpage=0x7f070010;
        public static final int getui_notification__style2_title=0x7f07001f;
        public static final int getui_notification_bg=0x7f070017;
        public static final int getui_notification_date=0x7f070019;
        public static final int getui_notification_download_content=0x7f070023;
        public static final int getui_notification_download_progressbar=0x7f070024;
        public static final int getui_notification_icon=0x7f070018;
        public static final int getui_notification_icon2=0x7f07001a;
        public static final int getui_notification_style1=0x7f07001b;
        public static final int getui_notification_style1_content=0x7f07001d;
        public static final int getui_notification_style1_title=0x7f07001c;
        public static final int getui_notification_style2=0x7f07001e;
        public static final int getui_notification_style3=0x7f070020;
        public static final int getui_notification_style3_content=0x7f070021;
        public static final int getui_notification_style4=0x7f070022;
        public static final int gudiance_view_flipper=0x7f070056;
        public static final int launch_product_query=0x7f070006;
        public static final int m_background=0x7f070025;
        public static final int manage_app=0x7f070036;
        public static final int maybe=0x7f07003b;
        public static final int maybe_list=0x7f07003c;
        public static final int more=0x7f070016;
        public static final int mydetail=0x7f070015;
        public static final int nav1=0x7f070057;
        public static final int nav2=0x7f070058;
        public static final int nav3=0x7f070059;
        public static final int next_time=0x7f070038;
        public static final int notification_background=0x7f07005a;
        public static final int notification_diffsize=0x7f070064;
        public static final int notification_fullsize=0x7f070063;
        public static final int notification_icon=0x7f07005c;
        public static final int notification_layout=0x7f07005b;
        public static final int notification_name=0x7f070060;
        public static final int notification_right=0x7f07005d;
        public static final int notification_right_left=0x7f07005e;
        public static final int notification_right_top_left=0x7f07005f;
        public static final int notification_right_under_left=0x7f070062;
        public static final int notification_update_icon=0x7f070065;
        public static final int notification_update_text=0x7f070066;
        public static final int notification_version=0x7f070061;
        public static final int other_operation=0x7f070035;
        public static final int preview_view=0x7f070075;
        public static final int progress=0x7f07007a;
        public static final int quit=0x7f070007;
        public static final int rec_install1=0x7f07003f;
        public static final int rec_install2=0x7f070045;
        public static final int rec_install3=0x7f07004b;
        public static final int rec_install4=0x7f070051;
        public static final int recommend1=0x7f070042;
        public static final int recommend2=0x7f070048;
        public static final int recommend3=0x7f07004e;
        public static final int recommend4=0x7f070054;
        public static final int recommend_lin1=0x7f07003d;
        public static final int recommend_lin2=0x7f070043;
        public static final int recommend_lin3=0x7f070049;
        public static final int recommend_lin4=0x7f07004f;
        public static final int recommend_logo1=0x7f07003e;
        public static final int recommend_logo2=0x7f070044;
        public static final int recommend_logo3=0x7f07004a;
        public static final int recommend_logo4=0x7f070050;
        public static final int recommend_pro1=0x7f070040;
        public static final int recommend_pro2=0x7f070046;
        public static final int recommend_pro3=0x7f07004c;
        public static final int recommend_pro4=0x7f070052;
        public static final int restart_preview=0x7f070008;
        public static final int return_scan_result=0x7f070009;
        public static final int scanweb=0x7f070074;
        public static final int search_book_contents_failed=0x7f07000a;
        public static final int search_book_contents_succeeded=0x7f07000b;
        public static final int setup_app_name=0x7f07006f;
        public static final int setup_app_version=0x7f070070;
        public static final int setup_icon=0x7f070072;
        public static final int setup_layout=0x7f07006e;
        public static final int setup_message=0x7f070071;
        public static final int setup_text=0x7f070073;
        public static final int shopjoin=0x7f070014;
        public static final int shopsearch=0x7f070013;
        public static final int splash_holder=0x7f070079;
        public static final int status=0x7f070068;
        public static final int status1=0x7f070041;
        public static final int status2=0x7f070047;
        public static final int status3=0x7f07004d;
        public static final int status4=0x7f070053;
        public static final int status_img=0x7f070069;
        public static final int status_txt=0x7f07006a;
        public static final int titleText=0x7f07000e;
        public static final int top_relative=0x7f07000c;
        public static final int update=0x7f070030;
        public static final int update_msg=0x7f070031;
        public static final int update_msg1=0x7f070032;
        public static final int update_msg2=0x7f070033;
        public static final int upload_status=0x7f07002f;
        public static final int viewfinder_view=0x7f070076;
        public static final int wifi_download=0x7f070037;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int getui_notification=0x7f030001;
        public static final int increment_popup_dialog=0x7f030002;
        public static final int layout_loading=0x7f030003;
        public static final int notification_inc=0x7f030004;
        public static final int result=0x7f030005;
        public static final int scanner=0x7f030006;
        public static final int splash=0x7f030007;
        public static final int version_progress=0x7f030008;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int cancel=0x7f080005;
        public static final int hello_world=0x7f080001;
        public static final int menu_settings=0x7f080002;
        public static final int title_activity_main=0x7f080003;
        public static final int version=0x7f080004;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int notitle=0x7f090001;
    }
}

package com.garnorex.SelfieCamera_sdk;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cancle=0x7f020000;
        public static final int cancle_press=0x7f020001;
        public static final int characters=0x7f020002;
        public static final int characters_press=0x7f020003;
        public static final int confirm=0x7f020004;
        public static final int confirm_press=0x7f020005;
        public static final int editor_button_add_image=0x7f020006;
        public static final int editor_button_add_text=0x7f020007;
        public static final int editor_button_cancel=0x7f020008;
        public static final int editor_button_confirm=0x7f020009;
        public static final int editor_button_move=0x7f02000a;
        public static final int editor_button_save=0x7f02000b;
        public static final int editor_button_share=0x7f02000c;
        public static final int fon2=0x7f02000d;
        public static final int fon3=0x7f02000e;
        public static final int glasses=0x7f02000f;
        public static final int glasses_press=0x7f020010;
        public static final int hat=0x7f020011;
        public static final int hat_press=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int items=0x7f020014;
        public static final int items_press=0x7f020015;
        public static final int menu=0x7f020016;
        public static final int menu_press=0x7f020017;
        public static final int move=0x7f020018;
        public static final int move_press=0x7f020019;
        public static final int mustache=0x7f02001a;
        public static final int mustache_press=0x7f02001b;
        public static final int save=0x7f02001c;
        public static final int save_press=0x7f02001d;
        public static final int selectaphoto=0x7f02001e;
        public static final int share=0x7f02001f;
        public static final int share_press=0x7f020020;
        public static final int takeaphoto=0x7f020021;
        public static final int text=0x7f020022;
        public static final int text_press=0x7f020023;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class id {
        public static final int add_image_layout=0x7f07000c;
        public static final int add_text_button=0x7f070001;
        public static final int add_text_edittext=0x7f070000;
        public static final int bannerPlaceholder=0x7f070002;
        public static final int editor_button_add_image=0x7f070006;
        public static final int editor_button_add_text=0x7f070007;
        public static final int editor_button_cancel=0x7f07000b;
        public static final int editor_button_confirm=0x7f07000a;
        public static final int editor_button_move=0x7f070005;
        public static final int editor_button_save=0x7f070009;
        public static final int editor_button_share=0x7f070008;
        public static final int editor_viewflipper=0x7f070004;
        public static final int grid_images_view=0x7f07000e;
        public static final int grid_text_header=0x7f07000d;
        public static final int main_button_select_photo=0x7f070010;
        public static final int main_button_take_photo=0x7f07000f;
        public static final int photo_editor=0x7f070003;
    }
    public static final class layout {
        public static final int activity_add_text=0x7f030000;
        public static final int activity_editor=0x7f030001;
        public static final int activity_grid=0x7f030002;
        public static final int activity_main=0x7f030003;
    }
    public static final class string {
        public static final int add_text_button=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int choose_image_hint=0x7f05000c;
        public static final int enter_text_here_hint=0x7f050009;
        public static final int failed_to_load_image_message=0x7f050004;
        public static final int image_was_saved_message=0x7f050006;
        public static final int no_camera_app_message=0x7f050001;
        public static final int no_file_created_message=0x7f050002;
        public static final int something_went_wrong_sorry_message=0x7f050003;
        public static final int text_can_t_be_empty_message=0x7f050005;
        public static final int title_activity_add_text=0x7f050008;
        public static final int title_activity_grid=0x7f050007;
        public static final int what_to_use_for_share=0x7f05000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;

        public static final int AppTheme=0x7f060001;
    }
}

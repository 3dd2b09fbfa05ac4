package com.pelbelix.nexusrippleslive;

public final class R {
    public static final class array {
        public static final int holo=0x7f050006;
        public static final int original=0x7f050005;
        public static final int random=0x7f050007;
        public static final int segmentOptions=0x7f050000;
        public static final int segmentValues=0x7f050001;
        public static final int themeOptions=0x7f050003;
        public static final int themeValues=0x7f050004;
        public static final int theme_dummy=0x7f050002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int default_color=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon_hires=0x7f020001;
    }
    public static final class id {
        public static final int add_color=0x7f0a000e;
        public static final int add_theme=0x7f0a000c;
        public static final int blue_panel=0x7f0a0004;
        public static final int colorList=0x7f0a000f;
        public static final int color_picker_holo_view=0x7f0a0003;
        public static final int color_picker_view=0x7f0a0002;
        public static final int color_view=0x7f0a0000;
        public static final int delete_color=0x7f0a0001;
        public static final int delete_theme=0x7f0a000d;
        public static final int green_panel=0x7f0a0006;
        public static final int new_color_panel=0x7f0a000a;
        public static final int old_color_panel=0x7f0a0009;
        public static final int purple_panel=0x7f0a0005;
        public static final int red_panel=0x7f0a0008;
        public static final int seekBar=0x7f0a0014;
        public static final int seekBarPrefBarContainer=0x7f0a0013;
        public static final int seekBarPrefUnitsLeft=0x7f0a0012;
        public static final int seekBarPrefUnitsRight=0x7f0a0010;
        public static final int seekBarPrefValue=0x7f0a0011;
        public static final int theme_spinner=0x7f0a000b;
        public static final int yellow_panel=0x7f0a0007;
    }
    public static final class layout {
        public static final int add_button=0x7f030000;
        public static final int color_list_item=0x7f030001;
        public static final int dialog_color_picker=0x7f030002;
        public static final int edit_themes=0x7f030003;
        public static final int main=0x7f030004;
        public static final int seek_bar_preference=0x7f030005;
    }
    public static final class string {
        public static final int action_settings=0x7f070012;
        public static final int app_name=0x7f070000;
        public static final int dialog_color_picker=0x7f07000b;
        public static final int edition=0x7f070001;
        public static final int free_dialog_body=0x7f070008;
        public static final int free_dialog_title=0x7f070007;
        public static final int key1=0x7f07000d;
        public static final int key2=0x7f07000e;
        public static final int key3=0x7f07000f;
        public static final int key4=0x7f070010;
        public static final int key5=0x7f070011;
        public static final int nthnx_button=0x7f07000a;
        public static final int press_color_to_apply=0x7f07000c;
        public static final int settings_label=0x7f070003;
        public static final int store_button=0x7f070009;
        public static final int url=0x7f070004;
        public static final int url_paid=0x7f070005;
        public static final int walldesc=0x7f070002;
        public static final int web_url=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}

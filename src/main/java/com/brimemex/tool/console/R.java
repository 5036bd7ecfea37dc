package com.brimemex.tool.console;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int log_console_black = 0x7f0600a5;
        public static int log_console_gray = 0x7f0600a6;
        public static int log_console_gray_dark = 0x7f0600a7;
        public static int log_console_gray_deep = 0x7f0600a8;
        public static int log_console_gray_light = 0x7f0600a9;
        public static int log_console_green = 0x7f0600aa;
        public static int log_console_level_all = 0x7f0600ab;
        public static int log_console_level_debug = 0x7f0600ac;
        public static int log_console_level_error = 0x7f0600ad;
        public static int log_console_level_info = 0x7f0600ae;
        public static int log_console_level_warn = 0x7f0600af;
        public static int log_console_tab_select = 0x7f0600b0;
        public static int log_console_white = 0x7f0600b1;
    }

    public static final class dimen {
        private dimen() {}
        public static int console_height = 0x7f07006d;
        public static int console_margin_left = 0x7f07006e;
        public static int console_padding_h = 0x7f07006f;
        public static int console_padding_v = 0x7f070070;
        public static int console_radius = 0x7f070071;
        public static int console_width = 0x7f070072;
        public static int log_console_divider = 0x7f0700f7;
        public static int log_console_divider_v_margin = 0x7f0700f8;
        public static int log_console_height_tab = 0x7f0700f9;
        public static int log_console_height_tab_second = 0x7f0700fa;
        public static int log_console_indicator_height = 0x7f0700fb;
        public static int log_console_module_width = 0x7f0700fc;
        public static int log_console_text_size_btn = 0x7f0700fd;
        public static int log_console_text_size_log = 0x7f0700fe;
        public static int log_console_text_size_tab = 0x7f0700ff;
    }

    public static final class drawable {
        private drawable() {}
        public static int console_input_bg = 0x7f0800e8;
    }

    public static final class id {
        private id() {}
        public static int console_bottom = 0x7f090189;
        public static int console_btn = 0x7f09018a;
        public static int console_clear = 0x7f09018b;
        public static int console_hide = 0x7f09018c;
        public static int console_tab_indicator = 0x7f09018d;
        public static int console_viewpager = 0x7f09018e;
        public static int log_console_module = 0x7f090373;
    }

    public static final class layout {
        private layout() {}
        public static int console_log_layout = 0x7f0c0087;
    }

    public static final class string {
        private string() {}
        public static int console_clear = 0x7f1000c6;
        public static int console_hide = 0x7f1000c7;
        public static int console_name = 0x7f1000c8;
        public static int console_tab_all = 0x7f1000c9;
        public static int console_tab_debug = 0x7f1000ca;
        public static int console_tab_error = 0x7f1000cb;
        public static int console_tab_info = 0x7f1000cc;
        public static int console_tab_warn = 0x7f1000cd;
    }

    public static final class style {
        private style() {}
        public static int console_average = 0x7f110241;
        public static int console_button = 0x7f110242;
        public static int console_divider_h = 0x7f110243;
        public static int console_divider_v = 0x7f110244;
        public static int console_divider_v_base = 0x7f110245;
        public static int console_log = 0x7f110246;
        public static int console_log2 = 0x7f110247;
        public static int console_tab = 0x7f110248;
        public static int console_text = 0x7f110249;
    }
}

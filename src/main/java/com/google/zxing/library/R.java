package com.google.zxing.library;

public final class R {

    public static final class color {
        public static final int result_points = 2131296303;
        public static final int possible_result_points = 2131296302;
        public static final int result_view = 2131296304;
        public static final int viewfinder_frame = 2131296305;
        public static final int viewfinder_laser = 2131296306;
        public static final int viewfinder_mask = 2131296307;
    }

    public static final class id {
        public static final int auto_focus = 2131230767;
        public static final int decode = 2131230768;
        public static final int decode_failed = 2131230769;
        public static final int decode_succeeded = 2131230770;
        public static final int encode_failed = 2131230771;
        public static final int encode_succeeded = 2131230772;
        public static final int launch_product_query = 2131230773;
        public static final int preview_view = 2131230918;
        public static final int quit = 2131230774;
        public static final int restart_preview = 2131230775;
        public static final int return_scan_result = 2131230776;
        public static final int search_book_contents_failed = 2131230777;
        public static final int search_book_contents_succeeded = 2131230778;
        public static final int txtResult = 2131230920;
        public static final int txthint = 2131230921;
        public static final int viewfinder_view = 2131230919;
    }

    public static final class layout {
        public static final int capture_main = 2130903069;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }
}

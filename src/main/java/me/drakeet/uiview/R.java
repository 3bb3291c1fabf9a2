package me.drakeet.uiview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha_pressed = 0x7f040029;
        public static final int color_pressed = 0x7f04006f;
        public static final int color_unpressed = 0x7f040070;
        public static final int radius = 0x7f0401b0;
        public static final int ripple_alpha = 0x7f0401b6;
        public static final int ripple_color = 0x7f0401b7;
        public static final int ripple_duration = 0x7f0401b8;
        public static final int shape_type = 0x7f0401e7;

        private attr() {}
    }

    public static final class color {
        public static final int color_pressed = 0x7f060030;
        public static final int ripple_color = 0x7f06010e;
        public static final int transparent = 0x7f060125;

        private color() {}
    }

    public static final class dimen {
        public static final int ui_radius = 0x7f070286;

        private dimen() {}
    }

    public static final class id {
        public static final int rectangle = 0x7f0903e0;
        public static final int round = 0x7f090402;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f00d0;

        private string() {}
    }

    public static final class style {
        public static final int uibutton = 0x7f100235;

        private style() {}
    }

    public static final class styleable {
        public static final int[] UIButton = { 0x7f040029, 0x7f04006f, 0x7f040070, 0x7f0401b0, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8, 0x7f0401e7 };
        public static final int UIButton_alpha_pressed = 0;
        public static final int UIButton_color_pressed = 1;
        public static final int UIButton_color_unpressed = 2;
        public static final int UIButton_radius = 3;
        public static final int UIButton_ripple_alpha = 4;
        public static final int UIButton_ripple_color = 5;
        public static final int UIButton_ripple_duration = 6;
        public static final int UIButton_shape_type = 7;

        private styleable() {}
    }

}

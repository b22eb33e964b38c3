package com.vk.sdk;

public final class R {
    public static final class color {
        public static final int vk_color = 2131558496;
        public static final int vk_grey_color = 2131558497;
        public static final int vk_light_color = 2131558498;
        public static final int vk_smoke_white = 2131558499;
        public static final int vk_white = 2131558500;
    }

    public static final class id {
        public static final int captcha_container = 2131624134;
        public static final int progressBar = 2131624135;
        public static final int imageView = 2131624136;
        public static final int captchaAnswer = 2131624137;
    }

    public static final class layout {
        public static final int dialog_vkcaptcha = 2130903102;
    }

    public static final class string {
        public static final int vk_enter_captcha_text = 2131165606;
        public static final int vk_retry = 2131165607;
    }
}

package com.dormetix.sdk.fb_native_to_interstitial;

public final class R {
	public static final class drawable {
		public static final int fb_native_to_interstitial_ad_1 = 2130837666;
		public static final int fb_native_to_interstitial_btn_bg = 2130837667;
		public static final int fb_native_to_interstitial_close_1 = 2130837668;
		public static final int fb_native_to_interstitial_land_bg = 2130837669;
	}
	public static final class id {
		public static final int fb_native_to_in_action = 2131558550;
		public static final int fb_native_to_in_ad_icon = 2131558554;
		public static final int fb_native_to_in_bottom = 2131558549;
		public static final int fb_native_to_in_center = 2131558553;
		public static final int fb_native_to_in_choice = 2131558557;
		public static final int fb_native_to_in_close = 2131558558;
		public static final int fb_native_to_in_container = 2131558547;
		public static final int fb_native_to_in_desc = 2131558556;
		public static final int fb_native_to_in_image = 2131558548;
		public static final int fb_native_to_in_no = 2131558552;
		public static final int fb_native_to_in_title = 2131558555;
		public static final int fb_native_to_in_yes = 2131558551;
	}
	public static final class layout {
		public static final int activity_fb_native_to_interstitial = 2130968603;
	}
}

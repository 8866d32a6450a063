package com.lorbetec.djmj.vivo;

/**
 * An internal class that keeps track of the resources used by the
 * application. This gather the resources an application uses by id for easy
 * access.
 *
 */
public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int back_normal = 0x7f020000;
		public static final int back_pressed = 0x7f020001;
		public static final int btn_back = 0x7f020002;
		public static final int btn_close = 0x7f020003;
		public static final int btn_close_moregame = 0x7f020004;
		public static final int btn_confirm = 0x7f020005;
		public static final int btn_exchange = 0x7f020006;
		public static final int btn_exchange_close = 0x7f020007;
		public static final int btn_later = 0x7f020008;
		public static final int btn_normal_blun_little = 0x7f020009;
		public static final int btn_normal_x = 0x7f02000a;
		public static final int btn_pass = 0x7f02000b;
		public static final int btn_pressed_blun_little = 0x7f02000c;
		public static final int btn_pressed_x = 0x7f02000d;
		public static final int btn_tcyx_normal_bztx = 0x7f02000e;
		public static final int btn_tcyx_normal_sj = 0x7f02000f;
		public static final int btn_tcyx_normal_zbsj = 0x7f020010;
		public static final int btn_tcyx_pressed_bztx = 0x7f020011;
		public static final int btn_tcyx_pressed_sj = 0x7f020012;
		public static final int btn_tcyx_pressed_zbsj = 0x7f020013;
		public static final int btn_update = 0x7f020014;
		public static final int close_normal = 0x7f020015;
		public static final int close_pressed = 0x7f020016;
		public static final int exit_bg2 = 0x7f020017;
		public static final int img_gdyx_bg = 0x7f020018;
		public static final int img_gdyx_bg1 = 0x7f020019;
		public static final int img_gdyx_fh = 0x7f02001a;
		public static final int img_gdyx_fh1 = 0x7f02001b;
		public static final int img_jbdh_bg01 = 0x7f02001c;
		public static final int img_jbdh_bg02 = 0x7f02001d;
		public static final int img_jbdh_up = 0x7f02001e;
		public static final int img_text_crdhm = 0x7f02001f;
		public static final int img_text_jbdh = 0x7f020020;
		public static final int img_text_qd = 0x7f020021;
		public static final int img_text_tips = 0x7f020022;
		public static final int libexit = 0x7f020023;
		public static final int notification = 0x7f020024;
		public static final int shape_type = 0x7f020025;
		public static final int sure_normal = 0x7f020026;
		public static final int sure_pressed = 0x7f020027;
		public static final int ui_btn_zhifu_wx = 0x7f020028;
		public static final int ui_btn_zhifu_zfb = 0x7f020029;
		public static final int ui_zhifu_bg = 0x7f02002a;
		public static final int ui_zhifu_title = 0x7f02002b;
	}

	public static final class id {
		private id() {
		}

		public static final int btn_back = 0x7f030000;
		public static final int btn_close = 0x7f030001;
		public static final int btn_close_moreGame = 0x7f030002;
		public static final int btn_confirm = 0x7f030003;
		public static final int close_btn = 0x7f030004;
		public static final int close_pay_zhifu = 0x7f030005;
		public static final int common_text = 0x7f030006;
		public static final int download_icon = 0x7f030007;
		public static final int download_progressBar = 0x7f030008;
		public static final int download_textView = 0x7f030009;
		public static final int edt_exchange_word = 0x7f03000a;
		public static final int evalues_text = 0x7f03000b;
		public static final int exchange_bg = 0x7f03000c;
		public static final int exchange_btn = 0x7f03000d;
		public static final int exchange_exit = 0x7f03000e;
		public static final int exchange_main = 0x7f03000f;
		public static final int exit_back = 0x7f030010;
		public static final int gameList = 0x7f030011;
		public static final int gameList_moreGame = 0x7f030012;
		public static final int gpl_top_ll = 0x7f030013;
		public static final int img_qd = 0x7f030014;
		public static final int img_tips = 0x7f030015;
		public static final int img_tips2 = 0x7f030016;
		public static final int img_up = 0x7f030017;
		public static final int info_layout = 0x7f030018;
		public static final int info_title = 0x7f030019;
		public static final int layout_main = 0x7f03001a;
		public static final int layout_main_moreGame = 0x7f03001b;
		public static final int ly_exit_body = 0x7f03001c;
		public static final int ly_exit_bottom = 0x7f03001d;
		public static final int ly_exit_top = 0x7f03001e;
		public static final int ly_moreGame_body = 0x7f03001f;
		public static final int moregame_wgi_image = 0x7f030020;
		public static final int moregame_wgi_text = 0x7f030021;
		public static final int nicheng = 0x7f030022;
		public static final int no_moretips_btn = 0x7f030023;
		public static final int no_update_btn = 0x7f030024;
		public static final int progressBar = 0x7f030025;
		public static final int relativeLayout1 = 0x7f030026;
		public static final int set_layout = 0x7f030027;
		public static final int setting_tip_layout = 0x7f030028;
		public static final int text_jbdh = 0x7f030029;
		public static final int tip = 0x7f03002a;
		public static final int update_btn = 0x7f03002b;
		public static final int update_list = 0x7f03002c;
		public static final int wgi_image = 0x7f03002d;
		public static final int wgi_text = 0x7f03002e;
		public static final int wx_btn = 0x7f03002f;
		public static final int zfb_btn = 0x7f030030;
	}

	public static final class style {
		private style() {
		}

		public static final int Theme_Dialog_Custom = 0x7f080000;
		public static final int fill_dialog = 0x7f080001;
	}

	public static final class anim {
		private anim() {
		}

		public static final int slide_in_left = 0x7f010000;
		public static final int slide_out_left = 0x7f010001;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f070000;
	}

	public static final class raw {
		private raw() {
		}

		public static final int pingbi = 0x7f060000;
	}

	public static final class layout {
		private layout() {
		}

		public static final int chose_pay_layout = 0x7f040000;
		public static final int dialog_exchange = 0x7f040001;
		public static final int download_notify = 0x7f040002;
		public static final int exit_layout = 0x7f040003;
		public static final int moregame_layout = 0x7f040004;
		public static final int moregame_widget_g_item = 0x7f040005;
		public static final int text_list_item = 0x7f040006;
		public static final int update_tip = 0x7f040007;
		public static final int user_info = 0x7f040008;
		public static final int widget_g_item = 0x7f040009;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static final int ic_launcher = 0x7f050000;
	}
}

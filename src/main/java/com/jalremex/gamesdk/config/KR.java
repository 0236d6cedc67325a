/*
 * Groups resource names as string constants in nested classes named after resource kinds: layout,
 * id, drawable, style, anim and color. The values are names, not numeric ids, so code that uses
 * them gets a string and must resolve it itself. The classes share no state and have no methods.
 * Each member is read directly, as in KR.id.content.
 */
package com.jalremex.gamesdk.config;

/**
 * Has no instance members; only the nested classes carry data.
 */
public class KR {

    /**
     * Layout names. Each value is the same text as its field name.
     */
    public static final class layout {
        public static final String me_fragment_layout = "me_fragment_layout";
        /**
         * This and the next two names also appear, with identical values, in the id class. Either
         * constant yields the same string.
         */
        public static final String rl_bind_phone = "rl_bind_phone";
        public static final String rl_real_name = "rl_real_name";
        public static final String rl_change_pwd = "rl_change_pwd";
        public static final String dialog_gg_notify = "dialog_gg_notify";
        public static final String activity_gg_pay = "activity_gg_pay";
        public static final String gift_fragment_layout = "gift_fragment_layout";
        public static final String dialog_gg_logging_switch = "dialog_gg_logging_switch";
        public static final String service_fragment_layout = "service_fragment_layout";
        public static final String activity_gg_announcement = "activity_gg_announcement";
        public static final String dialog_gg_progress = "dialog_gg_progress";
        public static final String popup_gg_float_landscape_left = "popup_gg_float_landscape_left";
        public static final String popup_gg_float_landscape_right = "popup_gg_float_landscape_right";
        public static final String popup_gg_float_portrait_left = "popup_gg_float_portrait_left";
        public static final String popup_gg_float_portrait_right = "popup_gg_float_portrait_right";
        public static final String activity_gg_user_center = "activity_gg_user_center";
        public static final String activity_gg_webview = "activity_gg_webview";
        public static final String dialog_gg_announcement = "dialog_gg_announcement";
        public static final String dialog_gg_login = "dialog_gg_login";
        public static final String dialog_gg_bind_phone = "dialog_gg_bind_phone";
        public static final String dialog_gg_bind_phone_info = "dialog_gg_bind_phone_info";
        public static final String dialog_gg_bind_id = "dialog_gg_bind_id";
        public static final String dialog_gg_bind_id_info = "dialog_gg_bind_id_info";
        public static final String dialog_gg_phone_register = "dialog_gg_phone_register";
        public static final String dialog_gg_register = "dialog_gg_register";
        public static final String dialog_gg_account_register = "dialog_gg_account_register";
        public static final String dialog_gg_change_password = "dialog_gg_change_password";
        public static final String dialog_gg_down_apk = "dialog_gg_down_apk";
        public static final String activity_gg_service = "activity_gg_service";
        public static final String dialog_gg_contact_us = "dialog_gg_contact_us";
        public static final String dialog_gg_forget_password = "dialog_gg_forget_password";
        public static final String dialog_gg_exit = "dialog_gg_exit";
        public static final String dialog_gg_switch_account = "dialog_gg_switch_account";
        /**
         * Appears only as a layout name, unlike the three rl_ entries above that are also in the
         * id class.
         */
        public static final String rl_switch_account = "rl_switch_account";
        public static final String activity_coupon = "activity_coupon";
        public static final String activity_more = "activity_more";
        public static final String popup_gg_item_account_list = "popup_gg_item_account_list";
    }

    /**
     * View id names. Each value equals its field name, so a field can be renamed only by also
     * changing its string.
     */
    public static final class id {
        public static final String me_layout = "me_layout";
        public static final String me_image = "me_image";
        public static final String tv_account = "tv_account";
        public static final String me_text = "me_text";
        public static final String tv_sf_edit_psw = "tv_sf_edit_psw";
        public static final String rl_bind_phone = "rl_bind_phone";
        public static final String rl_real_name = "rl_real_name";
        public static final String rl_change_pwd = "rl_change_pwd";
        public static final String gift_layout = "gift_layout";
        public static final String gift_image = "gift_image";
        public static final String gift_text = "gift_text";
        public static final String wv_sv_webview = "wv_sv_webview";
        public static final String wv_sw_webview = "wv_sw_webview";
        public static final String iv_sw_back = "iv_sw_back";
        public static final String service_layout = "service_layout";
        public static final String service_image = "service_image";
        public static final String service_text = "service_text";
        public static final String wv_an_webview = "wv_an_webview";
        public static final String pb_sda_progress = "pb_sda_progress";
        public static final String wv_sp_webview = "wv_sp_webview";
        public static final String iv_sp_back = "iv_sp_back";
        public static final String wv_cp_webview = "wv_cp_webview";
        public static final String rl_logging_switch = "rl_logging_switch";
        public static final String btn_sbi_commit = "btn_sbi_commit";
        public static final String tv_sbpi_phone = "tv_sbpi_phone";
        public static final String tv_sbii_id = "tv_sbii_id";
        public static final String tv_sbii_name = "tv_sbii_name";
        public static final String tv_agreement = "tv_agreement";
        public static final String tv_login_forget_password = "tv_login_forget_password";
        public static final String tv_other_login = "tv_other_login";
        public static final String tv_forget_password = "tv_forget_password";
        public static final String tv_login_phone = "tv_login_phone";
        public static final String tv_login_register = "tv_login_register";
        public static final String tv_login_account_register = "tv_login_account_register";
        public static final String tv_account_register = "tv_account_register";
        public static final String btn_sbp_bind = "btn_sbp_bind";
        public static final String btn_sn_sure = "btn_sn_sure";
        public static final String tv_sa_msg = "tv_sa_msg";
        public static final String iv_sf_point = "iv_sf_point";
        public static final String tv_sf_change = "tv_sf_change";
        public static final String iv_sf_close = "iv_sf_close";
        public static final String btn_scp_commit = "btn_scp_commit";
        public static final String iv_fp_show_psw = "iv_fp_show_psw";
        public static final String et_fp_password = "et_fp_password";
        public static final String tv_fp_send_code = "tv_fp_send_code";
        public static final String et_fp_code = "et_fp_code";
        public static final String btn_fp_submit = "btn_fp_submit";
        public static final String img_sa_close = "img_sa_close";
        public static final String v_line2 = "v_line2";
        /**
         * The value is the plain word "content", with none of the prefixes the other ids carry.
         */
        public static final String content = "content";
        public static final String btn_nar_register = "btn_nar_register";
        public static final String btn_pr_register = "btn_pr_register";
        public static final String et_scp_old_psw = "et_scp_old_psw";
        public static final String et_scp_psw = "et_scp_psw";
        public static final String et_scp_psw_again = "et_scp_psw_again";
        public static final String iv_scp_show_psw = "iv_scp_show_psw";
        public static final String iv_scp_show_psw_again = "iv_scp_show_psw_again";
        public static final String tv_sbp_send_code = "tv_sbp_send_code";
        public static final String et_sbp_code = "et_sbp_code";
        public static final String tv_se_true = "tv_se_true";
        public static final String tv_fp_contact_us = "tv_fp_contact_us";
        public static final String tv_scu_qq = "tv_scu_qq";
        public static final String tv_sf_service = "tv_sf_service";
        public static final String tv_sda_update = "tv_sda_update";
        public static final String et_nar_account = "et_nar_account";
        public static final String et_nar_psw = "et_nar_psw";
        public static final String et_nar_psw_again = "et_nar_psw_again";
        public static final String iv_nar_show_psw = "iv_nar_show_psw";
        public static final String iv_nar_show_psw_again = "iv_nar_show_psw_again";
        public static final String cb_nar_check = "cb_nar_check";
        public static final String tv_nar_agreement = "tv_nar_agreement";
        public static final String btn_sbi_play = "btn_sbi_play";
        public static final String tv_phone_register = "tv_phone_register";
        public static final String tv_sf_bind_phone = "tv_sf_bind_phone";
        public static final String et_login_username = "et_login_username";
        public static final String btn_login_login = "btn_login_login";
        public static final String et_register_username = "et_register_username";
        public static final String et_register_password = "et_register_password";
        public static final String btn_register_register = "btn_register_register";
        public static final String et_sbp_phone = "et_sbp_phone";
        public static final String tv_sbii_close = "tv_sbii_close";
        public static final String iv_sial_close = "iv_sial_close";
        public static final String tv_scu_close = "tv_scu_close";
        public static final String cb_check = "cb_check";
        public static final String et_sbi_name = "et_sbi_name";
        public static final String et_sbi_id = "et_sbi_id";
        public static final String tv_sbi_idtest = "tv_sbi_idtest";
        public static final String tv_ssa_true = "tv_ssa_true";
        public static final String tv_ssa_cancel = "tv_ssa_cancel";
        public static final String tv_se_cancel = "tv_se_cancel";
        public static final String tv_sda_exit = "tv_sda_exit";
        public static final String tv_sda_title = "tv_sda_title";
        public static final String iv_close = "iv_close";
        public static final String iv_image_code = "iv_image_code";
        public static final String et_image_code = "et_image_code";
        public static final String iv_pr_show_psw = "iv_pr_show_psw";
        public static final String tv_pr_send_code = "tv_pr_send_code";
        public static final String et_pr_code = "et_pr_code";
        public static final String tv_pr_agreement = "tv_pr_agreement";
        public static final String cb_pr_check = "cb_pr_check";
        public static final String et_pr_phone = "et_pr_phone";
        public static final String et_pr_password = "et_pr_password";
        public static final String iv_close_2 = "iv_close_2";
        public static final String iv_sbi_close = "iv_sbi_close";
        public static final String tv_sf_user_center = "tv_sf_user_center";
        public static final String tv_sf_gift = "tv_sf_gift";
        public static final String tv_sbp_username = "tv_sbp_username";
        public static final String ll_alpha = "ll_alpha";
        public static final String btn_copy_account = "btn_copy_account";
        public static final String tv_sn_msg = "tv_sn_msg";
        public static final String tv_dialog_account = "tv_dialog_account";
        public static final String ll_login = "ll_login";
        public static final String iv_login_more = "iv_login_more";
        public static final String tv_account_content = "tv_account_content";
        public static final String iv_login_show_psw = "iv_login_show_psw";
        public static final String et_login_password = "et_login_password";
        public static final String iv_fp_image_code = "iv_fp_image_code";
        public static final String et_fp_image_code = "et_fp_image_code";
        public static final String et_fp_phone = "et_fp_phone";
        public static final String tv_register = "tv_register";
        public static final String btn_scu_contact = "btn_scu_contact";
        public static final String tv_bind_phone = "tv_bind_phone";
        public static final String tv_change_password = "tv_change_password";
        public static final String tv_sbpi_close = "tv_sbpi_close";
        public static final String tv_sf_real_name = "tv_sf_real_name";
        public static final String tv_sial_username = "tv_sial_username";
    }

    /**
     * Drawable names. Unlike the other groups, several fields drop the "gg_" prefix their values
     * carry, so the field name is not the resource name.
     */
    public static final class drawable {
        public static final String iv_gg_me_1 = "iv_gg_me_1";
        public static final String iv_gg_gift_1 = "iv_gg_gift_1";
        public static final String gg_tt_service_1 = "gg_tt_service_1";
        /**
         * For example, the field ic_suspend holds "gg_ic_suspend". A search for the name must use
         * the value, not the field.
         */
        public static final String ic_suspend = "gg_ic_suspend";
        public static final String ic_suspend_red = "gg_ic_suspend_red";
        public static final String iv_gg_me_2 = "iv_gg_me_2";
        public static final String iv_gg_gift_2 = "iv_gg_gift_2";
        public static final String gg_tt_service_2 = "gg_tt_service_2";
        public static final String ic_login_nosee = "gg_ic_login_nosee";
        public static final String ic_login_cansee = "gg_ic_login_cansee";
        /**
         * This field keeps the prefix in both its name and its value, unlike the other "gg_ic_"
         * entries.
         */
        public static final String gg_ic_login_btn = "gg_ic_login_btn";
        public static final String ic_up = "gg_ic_up";
        public static final String ic_down = "gg_ic_down";
    }

    /**
     * Style names. The only entry is DialogStyle, whose value matches its field name.
     */
    public static final class style {
        public static final String DialogStyle = "DialogStyle";
    }

    /**
     * Unlike every other group, these fields are not final. Code can reassign them at runtime, and
     * they are read at each access rather than inlined as constants.
     */
    public static final class anim {
        public static String fragment_in = "fragment_in";
        public static String fragment_out = "fragment_out";
    }

    /**
     * Color names. Each field name and value are the identical eight-character string.
     */
    public static final class color {
        public static final String FF01AAFD = "FF01AAFD";
        public static final String FF8E8E93 = "FF8E8E93";
    }
}

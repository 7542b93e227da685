/*
 * Opens the customer support screen, or handles the terms agreement step. showAgreementView reads
 * the cached "agreeterms" value: when it is "1" it tells the main listener the terms are already
 * agreed, otherwise it opens AgreementActivity. The static isFirst flag records which way that
 * check went.
 */
package com.ralvatix.support;

import android.content.Context;
import android.content.Intent;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AgreementActivity;
import com.ralvatix.layout.SupportActivity;

public class GPSupport {
    public static String TAG = "GPSupport";

    public static boolean isFirst = false;
    public static boolean isAgreedNightPush = false;

    // 고객센터 화면을 표시한다.
    public static void showSupportView() {
        Context context = RALVATIX.getContext();
        if(context != null) {
            Intent intent = new Intent(context, SupportActivity.class);
            context.startActivity(intent);
        }
    }


    // ------------------------------------------------------------------------------------------ //
    // 회원 약관 팝업을 화면에 표시한다.
    public static void showAgreementView() {
        // Any value other than "1", including null, counts as not agreed and sets isFirst to true.
        String agreeValue = GPUtil.getCacheDataString("agreeterms");
        if(agreeValue != null && agreeValue.equals("1")) { // 약관 동의를 한 경우
            isFirst = false;
        }
        else {
            isFirst = true;
        }

        if(!isFirst) { // 약관 동의를 완료한 경우
            RALVATIX.getMainListener().didAgreedTerms();
        }
        else {
            // 약관 동의 화면을 띄운다.
            Context context = RALVATIX.getContext();
            // With no context neither the screen nor the agreed callback happens.
            if(context != null) {
                Intent intent = new Intent(context, AgreementActivity.class);
                context.startActivity(intent);
            }
        }
    }
}

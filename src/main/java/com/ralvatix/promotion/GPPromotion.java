/*
 * Requests the banners registered under a name, keeps those that fit the current screen
 * orientation in the shared static bannerList, and opens BannerActivity for the first one.
 * showBanner handles the asynchronous API response and refills the list; showBannerPopup then
 * works from the head of that list, dropping and skipping banners the user has hidden for today.
 * When nothing is shown, because the response is empty, unparsable or filtered out, or every
 * banner is hidden, the main listener's didFinishedBanner is called with the banner name.
 */
package com.ralvatix.promotion;

import android.content.Context;
import android.content.Intent;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.BannerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPPromotion {
    public static String TAG = "GPPromotion";

    // 배너 정보 처리
    public static  List<GPBanner> bannerList = new ArrayList<>();

    // ------------------------------------------------------------------------------------------ //
    // 배너 화면을 세팅한다.
    public static void showBanner(String name) {
        GPLog.pushLog("showBanner - name : " + name);

        // The response arrives through this callback, and the name given to the callback shadows
        // the requested name inside it.
        GPPlatformAPI.requestBanner(name, new RALVATIX.GPCommonResopnseMessageListener() {
            @Override
            public void didReceivedResponse(String response, final String name) {
                GPLog.pushLog("showBanner - response : " + response);

                try {
                    // Text that is not a JSON array throws here and reaches the catch, which
                    // reports the banner as finished.
                    JSONArray jsonArray = new JSONArray(response);
                    GPLog.pushLog("showBanner - array : " + jsonArray);

                    // 배너 정보가 null 이면 콜백 처리
                    if(jsonArray == null) {
                        RALVATIX.getMainListener().didFinishedBanner(name);
                        return;
                    }

                    // 요청한 배너 정보가 아무것도 없으면 종료 처리
                    if(jsonArray.length() <= 0) {
                        RALVATIX.getMainListener().didFinishedBanner(name);
                        return;
                    }

                    // 배너 정보를 세팅한다.
                    bannerList.clear();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bannerObj = jsonArray.getJSONObject(i);
                        GPBanner banner = new GPBanner();
                        banner.setData(bannerObj);
                        // Assigned after setData because parsing does not set the name, which
                        // later goes to the listener and the activity.
                        banner.bannerName = name;
                        GPLog.pushLog("banner : " + banner.toString());

                        // 현재 화면 orientation 에 맞는 배너 정보만 가져온다.
                        if(banner.isSameBannerType()) {
                            bannerList.add(banner);
                        }
                    }

                    // 정보가 있는 배너 중 첫번째 배너를 표시한다.
                    if(bannerList.size() > 0) {
                        GPBanner banner = bannerList.get(0);
                        int bannerType = banner.bannerType;
                        // showBannerPopup reads the banner itself from bannerList; the type
                        // argument is only logged and carried through its recursion.
                        showBannerPopup(bannerType);
                    }
                    else {
                        RALVATIX.getMainListener().didFinishedBanner(name);
                    }

                } catch (JSONException e) {
                    RALVATIX.getMainListener().didFinishedBanner(name);
                    e.printStackTrace();
                }
            }
        });
    }

    // 배너 화면을 보여준다.
    public static void showBannerPopup(int bannerType) {
        GPLog.pushLog("showBannerPopup - type : " + bannerType);

        // 배너 화면을 세팅한다.
        Context context = RALVATIX.getContext();
        // If the context is null, nothing is shown and no finish callback is sent.
        if(context != null && bannerList.size() > 0) {
            GPBanner banner = bannerList.get(0);
            if(banner != null) {
                // The cache key joins the banner ID, e.g. ID "17" gives "banner_17".
                final String bannerKey = String.format("banner_%s", banner.bannerID);

                // 오늘 하루 보지 않기로 저장된 배너인지 확인
                final String current = GPUtil.getCurrentDate();
                final String cachedDate = GPUtil.getCacheDataString(bannerKey);
                // A stored date equal to today's means the banner was hidden for the day; e.g.
                // with three banners and the first two hidden, the listener is told twice and the
                // third is shown.
                if (cachedDate.equals(current)) {
                    GPLog.pushLog(String.format("[%s] banner is not showing for today.", bannerKey));
                    RALVATIX.getMainListener().didFinishedBanner(banner.bannerName);

                    // 다음 배너로 넘어간다.
                    if(bannerList.size() > 0) {
                        // Removing the head before recursing lets the next call examine the
                        // following banner; recursion stops once the list is empty.
                        bannerList.remove(0);
                        showBannerPopup(bannerType);
                    }
                }
                else {
                    // The displayed banner stays at the head of bannerList; every field the screen
                    // needs is passed as an extra.
                    Intent intent = new Intent(context, BannerActivity.class);
                    intent.putExtra("bannerID", banner.bannerID);
                    intent.putExtra("bannerName", banner.bannerName);
                    intent.putExtra("bannerType", banner.bannerType);
                    intent.putExtra("bannerURL", banner.bannerURL);
                    intent.putExtra("showTime", banner.showTime);
                    intent.putExtra("linkType", banner.linkType);
                    intent.putExtra("linkURL", banner.linkURL);
                    intent.putExtra("showToday", banner.showToday);
                    context.startActivity(intent);
                }
            }
        }
    }
}

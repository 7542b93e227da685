/*
 * Turns one JSON banner record from the promotion API into plain fields, derives a numeric banner
 * type from the type, direction and location codes, and records whether that type suits the
 * device's current screen orientation. setData fills every field in one pass and must run before
 * the isSameBannerType getter is read, because the orientation flag is computed from the
 * bannerType it has just stored. toString renders the fields as a JSON string for logging, leaving
 * out text fields that are null or empty.
 */
package com.ralvatix.promotion;

import android.content.res.Configuration;

import com.ralvatix.core.GPConfig.EBannerType;
import com.ralvatix.interfaces.RALVATIX;

import org.json.JSONException;
import org.json.JSONObject;

public class GPBanner {
    public static String TAG = "GPBanner";

    /**
     * Not set by setData; the caller assigns it after parsing and passes it back to listeners and
     * to the banner screen.
     */
    public String bannerName; // popup banner name
    /**
     * Holds one of the EBannerType constants chosen in setData, or EBannerTypeNone when the code
     * combination is not recognised.
     */
    public int bannerType; // banner position and direction type
    public float showTime;  // seconds of showing time

    public String bannerID;  // banner unique ID
    public boolean showToday;  // if check in showing one day.
    public String bannerURL;  // banner image URL

    public String linkType;  // banner click type
    public String linkURL;  // banner click link URL value

    /**
     * Stays false until setData succeeds, so a banner whose JSON fails to parse is treated as not
     * matching the orientation.
     */
    public boolean isSameBannerType; // if get banner type equals screen orientation

    public GPBanner() {
        bannerName = "";
        showTime = 0;
        showToday = false;

        isSameBannerType = false;
    }

    /**
     * Every read uses getString/getBoolean/getDouble, which throw JSONException on an absent or
     * ill-typed key; the catch only prints, so fields read before the failing key keep their new
     * values while bannerType and isSameBannerType keep their old ones.
     */
    public void setData(JSONObject obj) {
        int type = EBannerType.EBannerTypeNone;
        try {
            // API response parameter parsing
            String strDirection      = obj.getString("cDirection"); // H : 가로형, V : 세로형
            String strLocation       = obj.getString("cLocation"); // T : 상단,  B : 하단,  C : 중앙, F : 전체
            bannerID    = obj.getString("cPMIdx");
            showToday   = obj.getBoolean("cOneday");
            showTime    = (float)obj.getDouble("cShowSec");
            bannerURL   = obj.getString("cAccessUrl");
            linkType    = obj.getString("cLinkType");
            linkURL     = obj.getString("cLinkUrl");
            // The cType string picks the branch below and, together with direction and location,
            // selects exactly one constant; for example cType "1", cDirection "V", cLocation "B"
            // gives EBannerTypeSlideVerticalBottom.
            String strBannerType     = obj.getString("cType"); // banner type 1：가로세로형, 2：중앙모달형,  3：전면형, 4：앱탑형

            if(strBannerType.equals("1")){ //  1：가로세로형
                if(strDirection.equals("V") && strLocation.equals("T")) { // 세로 - 상
                    type = EBannerType.EBannerTypeSlideVerticalTop;
                }
                else if(strDirection.equals("V") && strLocation.equals("B")) { // 세로 - 하
                    type = EBannerType.EBannerTypeSlideVerticalBottom;
                }
                else if(strDirection.equals("H") && strLocation.equals("T")) { // 가로 - 상
                    type = EBannerType.EBannerTypeSlideHorizontalTop;
                }
                else if(strDirection.equals("H") && strLocation.equals("B")) { // 가로 - 하
                    type = EBannerType.EBannerTypeSlideHorizontalBottom;
                }
            } else if(strBannerType.equals("2")) { // 2：중앙모달형
                if(strDirection.equals("V") && strLocation.equals("C")) { // 세로 - 중
                    type = EBannerType.EBannerTypeBigVerticalCenter;
                }
                else if(strDirection.equals("V") && strLocation.equals("F")) { // 세로 - 전체
                    type = EBannerType.EBannerTypeBigVerticalCenterFull;
                }
                else if(strDirection.equals("H") && strLocation.equals("C")) { // 가로 - 중
                    type = EBannerType.EBannerTypeBigHorizontalCenter;
                }
                else if(strDirection.equals("H") && strLocation.equals("F")) { // 가로 - 전체
                    type = EBannerType.EBannerTypeBigHorizontalCenterFull;
                }
            } else if(strBannerType.equals("3")) { // 3：전면형
                if(strDirection.equals("V") && strLocation.equals("C")) { // 세로 - 중
                    type = EBannerType.EBannerTypeEndingVerticalCenter;
                }
                else if(strDirection.equals("H") && strLocation.equals("C")) { // 가로 - 중
                    type = EBannerType.EBannerTypeEndingHorizontalCenter;
                }
            } else if(strBannerType.equals("4")) { // 4：앱탑형
                if(strDirection.equals("V") && strLocation.equals("C")) { // 세로 - 중
                    type = EBannerType.EBannerTypeWebVerticalCenter;
                }
                else if(strDirection.equals("V") && strLocation.equals("F")) { // 세로 - 전체
                    type = EBannerType.EBannerTypeWebVerticalCenterFull;
                }
                else if(strDirection.equals("H") && strLocation.equals("C")) { // 가로 - 중
                    type = EBannerType.EBannerTypeWebHorizontalCenter;
                }
                else if(strDirection.equals("H") && strLocation.equals("F")) { // 가로 - 전체
                    type = EBannerType.EBannerTypeWebHorizontalCenterFull;
                }
            }

            // Must be stored before the next line, since isEqualBannerType reads this field rather
            // than its arguments.
            bannerType = type;

            isSameBannerType = isEqualBannerType(strDirection, strLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers and booleans are stored as strings via String.format, e.g. showTime 3.5 becomes
     * "3.500000" and showToday becomes "true".
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bannerName", bannerName);
            obj.put("bannerType", String.format("%d", bannerType));
            obj.put("showTime", String.format("%f", showTime));
            obj.put("showToday", String.format("%b", showToday));
            obj.put("isSameBannerType", String.format("%b", isSameBannerType));

            // 값이 정상이면 JSON 값을 세팅한다.
            if (bannerID != null && bannerID.length() > 0) {
                obj.put("bannerID", bannerID);
            }
            if (bannerURL != null && bannerURL.length() > 0) {
                obj.put("bannerURL", bannerURL);
            }
            if (linkType != null && linkType.length() > 0) {
                obj.put("linkType", linkType);
            }
            if (linkURL != null && linkURL.length() > 0) {
                obj.put("linkURL", linkURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public boolean isSameBannerType() {
        return isSameBannerType;
    }

    // 배너 유형이 현재 화면 orientation 과 동일한 유형인지 검사한다.
    private boolean isEqualBannerType(String strDirection, String strLocation) {
        boolean ret = false;

        // RALVATIX Context 가 설정되어야 정상 작동한다.
        if (RALVATIX.getContext() != null) {

            // 파라미터 문자열 검사
            if(strDirection == null || strDirection.length() <= 0) return ret;
            if(strLocation == null || strLocation.length() <= 0) return ret;

            // 창 방향 구분 (1:세로, 그 외:가로)
            int orientation  = RALVATIX.getContext().getResources().getConfiguration().orientation;

            // Any orientation other than portrait, including landscape or undefined, falls to the
            // horizontal list; e.g. EBannerTypeSlideVerticalBottom returns true in portrait and
            // false in landscape.
            if (orientation  == Configuration.ORIENTATION_PORTRAIT) { // 1. 세로형 방향
                if(bannerType == EBannerType.EBannerTypeSlideVerticalTop
                        || bannerType == EBannerType.EBannerTypeSlideVerticalBottom
                        || bannerType == EBannerType.EBannerTypeBigVerticalCenter
                        || bannerType == EBannerType.EBannerTypeBigVerticalCenterFull
                        || bannerType == EBannerType.EBannerTypeWebVerticalCenter
                        || bannerType == EBannerType.EBannerTypeWebVerticalCenterFull
                        || bannerType == EBannerType.EBannerTypeEndingVerticalCenter)
                {
                    ret = true;
                }
            } else { // 2. 가로형 방향
                if(bannerType == EBannerType.EBannerTypeSlideHorizontalTop
                        || bannerType == EBannerType.EBannerTypeSlideHorizontalBottom
                        || bannerType == EBannerType.EBannerTypeBigHorizontalCenter
                        || bannerType == EBannerType.EBannerTypeBigHorizontalCenterFull
                        || bannerType == EBannerType.EBannerTypeWebHorizontalCenter
                        || bannerType == EBannerType.EBannerTypeWebHorizontalCenterFull
                        || bannerType == EBannerType.EBannerTypeEndingHorizontalCenter)
                {
                    ret = true;
                }
            }
        }

        return ret;
    }
}

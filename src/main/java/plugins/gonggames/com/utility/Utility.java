/*
 * Static helpers for an Android app: a short toast, the free bytes on external storage, the
 * device's line number, and logging under the "GG_Util" tag. The toast and phone number helpers
 * use the context stored by _SetContext, so it must be called first; without it they log an error
 * and do nothing or return an empty string. The storage helper needs no context.
 */
package plugins.gonggames.com.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

//-----------------------------------------------------------------------------
// Utility 클래스
//-----------------------------------------------------------------------------
public class Utility {
    /**
     * Shared by every caller; the last _SetContext call wins.
     */
    private static Context mContext;
    private static final String LOG_TAG = "GG_Util";

    public static void _SetContext(Context context) { mContext = context; }

    // 토스트 메시지 표시
    public static void _ShowToastMsg(String msg) {
        if(mContext == null) _LogError("Context is null!");
        else {
            _Log(msg);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    // SDCard 내 여유 메모리
    public static long _GetFreeSDCardMemorySizeByByte() {
        // Stays 0 when storage is not mounted, so callers cannot tell that case from a full card.
        long result = 0L;

        // SDCard 상태 체크
        String state = Environment.getExternalStorageState();

        // SDCard 상태에 따른 분기 처리
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            // SDCard 경로 체크
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            // The long getters exist from API 18; before that the int results are each cast to
            // long before multiplying, since e.g. 2,000,000 blocks × 4096 bytes = 8,192,000,000
            // exceeds the int maximum of 2,147,483,647.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                result = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                _Log("_GetFreeSDCardMemorySizeByByte : " + Long.toString(result));
            }
            else { // 18 이전 버젼
                result = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
                _Log("_GetFreeSDCardMemorySizeByByte : " + Long.toString(result));
            }
        }
        else {
            _LogWarning("[Failed] _GetFreeSDCardMemorySizeByByte");
        }

        return result;
    }
    
    // 휴대폰 번호 가져오기
    public static String _GetPhoneNumber() {
        // The empty default is returned only when the context or the telephony service is absent;
        // otherwise the value from getLine1Number is returned as it is.
        String strPhoneNumber = "";

        if(mContext == null) {
            _LogError("Context is null!");
        }
        else {
            TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager == null) {
                _LogError("TelephonyManager is null!");
            }
            else {
                _Log("_GetPhoneNumber : " + tManager.getLine1Number());
                strPhoneNumber = tManager.getLine1Number();
            }
        }
        
        return strPhoneNumber;
    }
    
    // 로그 관련
    public static void _Log(String msg) {
        Log.d(LOG_TAG, msg);
    }
    public static void _LogWarning(String msg) {
        Log.w(LOG_TAG, msg);
    }
    public static void _LogError(String msg) {
        Log.e(LOG_TAG, msg);
    }
}

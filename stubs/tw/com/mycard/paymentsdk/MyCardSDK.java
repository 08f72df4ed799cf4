// Stand-in for the MyCard payment SDK: it starts its pay screen (PayActivity) for result, request 9999.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {

    private Activity mActivity = null;

    public MyCardSDK(Activity activity) {
        mActivity = activity;
    }

    public void StartPayActivityForResult(boolean sandbox, String authCode) {
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("sandbox", sandbox);
        intent.putExtra("authCode", authCode);
        mActivity.startActivityForResult(intent, 9999);
    }
}

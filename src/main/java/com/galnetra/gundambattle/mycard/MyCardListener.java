/*
 * Connects SdkManager payment events to the MyCardSDK pay flow and confirms each purchase with a
 * game server. On a Payment event it refuses to start while any receipt file is left over.
 * Otherwise it saves a JSON receipt named after the order id in the private Receipt directory and
 * launches the pay activity. The result returns through onActivityResult, which posts a signed
 * acknowledgement to the notify URL on a background thread and deletes the receipt once the server
 * answers. Files that survive mark unconfirmed orders, which RestorePurchase acknowledges again.
 * Payment outcomes and errors are reported through SdkManager.onPaymentCallback.
 */
package com.galnetra.gundambattle.mycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kingnet.sdk.GameActivity;
import com.kingnet.sdk.HttpUtils;
import com.kingnet.sdk.Md5Utils;
import com.kingnet.sdk.SdkManager;
import com.kingnet.sdk.ePaymentResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardListener implements SdkManager.EventListener {

    /**
     * Set once in the constructor and used to find the private Receipt directory and to make
     * gamepad calls.
     */
    private GameActivity mActivity = null;
    /**
     * Passed to Md5Utils.sign together with the concatenated acknowledgement fields.
     */
    private final String mHashKey = "YOUR_MYCARD_HASH_KEY";
    private MyCardSDK myCardSdk = null;
    /**
     * This field and the four after it hold the order started by the last onPayment, so that
     * onActivityResult can acknowledge or delete it; a second payment before the result arrives
     * overwrites them.
     */
    private String mOrderId = null;
    private String mServerId = null;
    private String mRoleId = null;
    private String mItemId = null;
    private String mAuthCode = null;
    private String mNotifyUrl = null;

    @Override
    protected void finalize () throws Throwable {
        super.finalize();
        // Undoes the six registrations made in the constructor.
        SdkManager.unregisterEvent(SdkManager.Event.Init, this);
        SdkManager.unregisterEvent(SdkManager.Event.Uninit, this);
        SdkManager.unregisterEvent(SdkManager.Event.Payment, this);
        SdkManager.unregisterEvent(SdkManager.Event.RestorePurchase, this);
        SdkManager.unregisterEvent(SdkManager.Event.RegisterGamepad, this);
        SdkManager.unregisterEvent(SdkManager.Event.UnregisterGamePad, this);
    }

    public MyCardListener(GameActivity activity) {

        mActivity = activity;
        myCardSdk = new MyCardSDK(activity);

        // Uninit is registered too, but handleEvent takes no action for it.
        SdkManager.registerEvent(SdkManager.Event.Init, this);
        SdkManager.registerEvent(SdkManager.Event.Uninit, this);
        SdkManager.registerEvent(SdkManager.Event.Payment, this);
        SdkManager.registerEvent(SdkManager.Event.RestorePurchase, this);
        SdkManager.registerEvent(SdkManager.Event.RegisterGamepad, this);
        SdkManager.registerEvent(SdkManager.Event.UnregisterGamePad, this);
    }

    @Override
    public void handleEvent(SdkManager.Event event, JSONObject jsonObject) throws JSONException {
        switch (event) {
            case Init:
                // Init needs no setup here, so success is reported at once.
                SdkManager.onInitSucc();
                break;
            case Payment:
                onPayment(jsonObject);
                break;
            case RestorePurchase:
                onRestorePurchase();
                break;
            case RegisterGamepad:
                mActivity.registerGamepad();
                break;
            case UnregisterGamePad:
                mActivity.unregisterGamepad();
                break;
            default:break;
        }
    }

    private void onPayment(JSONObject jsonObject) {
        try {
            //load all receipt files
            List<File> receiptFilesList = loadAllReceiptFiles();
            // A leftover .dat file means an earlier order was never confirmed by the server, so
            // RestorePurchase has to clear it before a new payment can start.
            if(receiptFilesList.size() > 0) {
                //notify the developer to handle the problem
                onError(ePaymentResult.LAST_ORDER_NOT_COMPLETE, "未完成订单数量：" + receiptFilesList.size(), "");
                return;
            }
            mServerId = jsonObject.getString("serverId");
            mRoleId = jsonObject.getString("roleId");
            mItemId = jsonObject.getString("itemId");
            String amountAndCurrency = jsonObject.getString("amount");
            // The "object" value arrives as a JSON string, so it is parsed on its own; any missing
            // key throws and ends in the DEVELOPER_ERROR branch.
            JSONObject object = new JSONObject(jsonObject.getString("object"));
            mOrderId = object.getString("order_id");
            mNotifyUrl = object.getString("url");
            mAuthCode = object.getString("auth_code");
            // Only the value 1 selects sandbox mode.
            int sandbox = object.getInt("is_sandbox");
            boolean isSandbox = sandbox == 1;

            // The receipt is written before the pay activity starts, so an order interrupted
            // during payment is still found later; an empty auth code reports failure with the
            // order id and writes no receipt.
            if(mAuthCode == null || mAuthCode.equals(""))
                onError(ePaymentResult.PURCHASE_PRODUCT_FAILED, "授权码为空，获取授权失败！", mOrderId);
            else{
                //save receipt to file
                savePayReceipt(mOrderId, mServerId, mRoleId, mAuthCode, mNotifyUrl, mItemId, amountAndCurrency);

                //do pay action
                myCardSdk.StartPayActivityForResult(isSandbox, mAuthCode);
            }
        }
        catch (Exception e) {
            // The order id is empty here, so onError leaves it out of the payload.
            onError(ePaymentResult.DEVELOPER_ERROR, e.toString(), "");
        }
    }

    private void onRestorePurchase () {
        try {
            List<File> fileList = loadAllReceiptFiles();
            int count = 0;
            // Each readable receipt starts an asynchronous acknowledgement, so count is the number
            // sent, not the number the server accepted.
            for(int i = 0; i < fileList.size(); i++){
                File file = fileList.get(i);
                try{
                    JSONObject object = loadReceiptFile(file.getPath());

                    //ack one stored purchase with the server
                    serverAckPurchase(object.getString("orderId"), object.getString("serverId"), object.getString("roleId"),
                            object.getString("authCode"), object.getString("notifyUrl"), object.getString("itemId"), object.getString("amount"));
                    count++;
                }
                catch (JSONException e) {
                    // A receipt that fails to parse is deleted so it cannot block future payments,
                    // and the loop goes on to the next file.
                    file.delete();
                    onError(ePaymentResult.MYCARD_RECEIPT_FILE_ERROR, "文件格式错误", "");
                }
            }
            SdkManager.log("restorePurchaseCount:" + count);
            JSONObject o = new JSONObject();
            o.put("count", count);
            // For example, three files with one malformed give count 2 and the payload
            // {"count":2}.
            SdkManager.onRestorePurchaseCallback(o.toString());
        }
        catch (JSONException e) {
            onError(ePaymentResult.DEVELOPER_ERROR, e.toString(), "");
            SdkManager.onRestorePurchaseCallback("");
        }
        catch (IOException e) {
            // An IOException from opening or reading one receipt stops the whole loop, and an
            // empty string is passed to the callback.
            onError(ePaymentResult.MYCARD_RECEIPT_FILE_MISSING, "", "");
            SdkManager.onRestorePurchaseCallback("");
        }
    }

    /**
     * 接收MyCard支付流程返回的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.log("onActivityResult: requestCode, resultCode->" + requestCode + ", "+ resultCode);
        // Only request code 9999 is handled here, because MainActivity forwards every result to
        // all three listeners.
        if (requestCode != 9999) {
            return;
        }

        // RESULT_OK only means the pay activity finished, and the payload still decides success;
        // any other result code is treated as a user cancel and the receipt is dropped.
        if (Activity.RESULT_OK == resultCode) {
            try {
                // If data is null this throws, and the exception is reported as DEVELOPER_ERROR.
                String result = data.getStringExtra(Config.PaySDK_Result);
                SdkManager.log("交易结果：" + result);
                JSONObject jsonObject = new JSONObject(result);
                int returnCode = jsonObject.optInt("returnCode");
                int status = jsonObject.optInt("payResult");
                // Only returnCode 1 together with payResult 3 counts as paid; optInt gives 0 for a
                // missing key, so an absent field falls into the failure branch.
                if (returnCode == 1 && status == 3) {
                    // facTradeSeq from the pay result is sent as the order id, while the other
                    // fields come from what onPayment stored.
                    String facTradeSeq = jsonObject.getString("facTradeSeq");
                    String amount = jsonObject.getString("amount");

                    //verify pay with server
                    serverAckPurchase(facTradeSeq, mServerId, mRoleId, mAuthCode, mNotifyUrl, mItemId, amount);
                }else {
                    //delete receipt file
                    deleteReceiptFile(mOrderId);
                    onError(ePaymentResult.PURCHASE_PRODUCT_FAILED, jsonObject.optString("returnMsg"), "");
                }
            }
            catch (Exception e) {
                onError(ePaymentResult.DEVELOPER_ERROR, e.toString(), "");
            }
        }
        else {
            //delete receipt file
            deleteReceiptFile(mOrderId);
            onError(ePaymentResult.PURCHASE_USER_CANCEL, "交易取消", "");
        }
    }

    /**
     * Builds the signed parameters on the calling thread, then posts them from a new thread, so
     * the callbacks made by this method run off the calling thread.
     */
    private void serverAckPurchase(final String orderId, final String serverId,
                                   final String roleId, final String authCode, final String notifyUrl,
                                   final String itemId, final String amount) {

        final HashMap<String, String> params = new HashMap<String, String>();
        // The millisecond time as a decimal string goes into both the parameters and the
        // signature.
        String timestamp = "" + new Date().getTime();
        params.put("orderId", orderId);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("timestamp", timestamp);
        params.put("authCode", authCode);
        // The five values are joined in this fixed order with no separators; for example, A1, 2,
        // 7, 1000 and X give A1271000X. Changing the order or the set of fields changes the
        // signature.
        String signed = orderId + serverId + roleId + timestamp + authCode;
        params.put("signed", Md5Utils.sign(signed, mHashKey));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.post(notifyUrl, params);

                    JSONObject root = new JSONObject(response);
                    SdkManager.log("服务器验证结果：" + root);

                    // The receipt is deleted as soon as any parsable response arrives, before
                    // err_no is checked, so a verify failure also removes it; a network or parse
                    // exception leaves the receipt for RestorePurchase.
                    deleteReceiptFile(orderId);

                    //err_no:0（验证成功）, 1（验证失败）
                    int errno = root.getInt("err_no");
                    // Only err_no 1 counts as failure; any other value is reported as success,
                    // with the currency fixed to TWD.
                    if (errno == 1) {
                        onError(ePaymentResult.PURCHASE_VERIFY_FAILED, "交易验证失败", "");
                    } else {
                        JSONObject o = new JSONObject();
                        o.put("itemId", itemId);
                        o.put("roleId", roleId);
                        o.put("amount", amount);
                        o.put("currency", "TWD");
                        SdkManager.onPaymentCallback(o.toString());
                    }
                } catch (Exception e) {
                    // Reached on a failed POST, a body that is not JSON, or a missing err_no; the
                    // order id is included in the report.
                    onError(ePaymentResult.MYCARD_DELIVER_FAILED, e.toString(), orderId);
                }
            }
        }).start();
    }

    /**
     * Reports a failure as JSON with errorCode, errorMsg and an optional orderId through the same
     * onPaymentCallback that success uses. Success payloads carry itemId instead, and an empty
     * orderId leaves that key out.
     */
    private void onError (ePaymentResult errno, String msg, String orderId) {

        SdkManager.log("On Purchase Error " + errno + " message:" + msg);

        JSONObject root = new JSONObject();
        try
        {
            root.put("errorCode", errno.GetCode());
            root.put("errorMsg", msg);
            if(!"".equals(orderId))
                root.put("orderId", orderId);

            SdkManager.onPaymentCallback(root.toString());
        }
        catch(JSONException e)
        {
            SdkManager.log(e.toString());
            // If building the JSON fails, the callback still runs, with an empty string.
            SdkManager.onPaymentCallback("");
        }
    }

    /**
     * These keys match the names onRestorePurchase reads back, so renaming one here breaks restore
     * for files already on disk.
     */
    private void savePayReceipt (String orderId, String serverId,
                                 String roleId, String authCode, String notifyUrl, String itemId, String amount) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("serverId", serverId);
            object.put("roleId", roleId);
            object.put("authCode", authCode);
            object.put("notifyUrl", notifyUrl);
            object.put("itemId", itemId);
            object.put("amount", amount);
            object.put("timestamp", new Date().getTime());
        }
        catch(JSONException e) {
            onError(ePaymentResult.DEVELOPER_ERROR, e.getMessage(), "");
        }

        try {
            // The file name is the order id plus .dat, the same name deleteReceiptFile computes.
            saveReceiptFile(String.format("%s.dat", orderId), object.toString());
        }
        catch (Exception e) {
            onError(ePaymentResult.DEVELOPER_ERROR, e.getMessage(), "");
        }
    }

    private JSONObject loadPayReceipt (String orderId) throws IOException, JSONException {
        File dir = mActivity.getDir("Receipt", Context.MODE_PRIVATE);
        String fileName = String.format("%s/%s.dat", dir.getPath(), orderId);
        return loadReceiptFile(fileName);
    }

    private JSONObject loadReceiptFile(String path) throws IOException, JSONException {
        File file = new File(path);
        // Reads the file line by line, joining the lines with newlines, and parses the result as
        // one JSON object; a body that is not JSON throws JSONException.
        FileInputStream fileInputStream = new FileInputStream(file);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
        StringBuffer stringBuffer = new StringBuffer();
        String line = bufferedReader.readLine();
        while(line != null) {
            stringBuffer.append(line).append("\n");
            line = bufferedReader.readLine();
        }
        SdkManager.log(stringBuffer.toString());
        return new JSONObject(stringBuffer.toString());
    }

    /**
     * Returns only regular files ending in .dat; a missing directory or a null listing gives an
     * empty list, never null, which is what onPayment's size check relies on.
     */
    private List<File> loadAllReceiptFiles() {
        File dir = mActivity.getDir("Receipt", Context.MODE_PRIVATE);
        List<File> receiptFileList = new ArrayList<File>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0, length = files.length; i < length; i++) {
                    File f = files[i];
                    String fileName = f.getName();
                    if (!f.isFile() || !fileName.endsWith(".dat")) {
                        continue;
                    }
                    receiptFileList.add(f);
                }
            }
        }
        return receiptFileList;
    }

    /**
     * Deletes the file only if it exists and logs only when the delete succeeds.
     */
    private void deleteReceiptFile(String orderId) {
        // delete receipt file
        File dir = mActivity.getDir("Receipt", Context.MODE_PRIVATE);
        String fileName = String.format("%s.dat", orderId);
        String path = String.format("%s/%s", dir.getPath(), fileName);
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                SdkManager.log("delete receipt file: " + file.getPath());
            }
        }
    }

    /**
     * Writes the content with the platform default charset and replaces any existing file of the
     * same name.
     */
    private void saveReceiptFile(String fileName, String content) throws IOException {
        File dir = mActivity.getDir("Receipt", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String path = String.format("%s/%s", dir.getPath(), fileName);
        File file = new File(path);
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(content.getBytes());
        SdkManager.log("write receipt file: " + path);
        stream.flush();
        stream.close();
    }
}

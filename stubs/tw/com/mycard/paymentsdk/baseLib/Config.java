// Stand-in for the MyCard payment SDK's config: the key of the pay result's extra.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {

    public static final String PaySDK_Result = "PaySDK_Result";
}

package sdk.wallet.pass.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.wallet.hmspass.service.WalletPassApiResponse;

/**
 * Stand-in for the Huawei Wallet pass SDK's PassResponseUtil (sdk.wallet.pass.common.util), a vendor
 * jar no registry serves. checkWallet answers "0" only when the Huawei Wallet app is installed;
 * error answers carry "-1" and the message.
 */
public class PassResponseUtil {

    private static final String WALLET_PACKAGE = "com.huawei.wallet";
    private static final String RETURN_OK = "0";
    private static final String RETURN_ERROR = "-1";

    private PassResponseUtil() {
    }

    public static WalletPassApiResponse checkWallet(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return createErrorResponse("Huawei Wallet is not installed");
        }
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.setReturnCode(RETURN_OK);
        return response;
    }

    public static WalletPassApiResponse createErrorResponse(String message) {
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.setReturnCode(RETURN_ERROR);
        response.setReturnRes(message);
        return response;
    }
}

package com.taltevo.android.sdk.message.push.websocket;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class TlsCompat {

    public static final int MODE_NGX = 0;
    public static final int MODE_SLB = 1;

    //convert wss port(443) to ws port(80)
    private static String replaceSecurePort(String address) {
        Uri addressObject = Uri.parse(address);
        if (addressObject != null) {
            if (addressObject.getPort() == 443) {
                String authority = addressObject.getEncodedAuthority();
                return addressObject.buildUpon()
                        .encodedAuthority(authority.substring(0, authority.lastIndexOf(':')) + ":80")
                        .build().toString();
            }
        }
        return address;
    }

    public static String degrade(int mode, List<String> addresses) {
        // Null or empty lists give null, the same result the single-address overload gives for a
        // null address.
        if (addresses == null || addresses.size() == 0) {
            return null;
        }
        Collections.shuffle(addresses);
        return degrade(mode, addresses.get(0));
    }

    public static String degrade(int mode, String address) {

        if (address == null) {
            return null;
        }

        // A mode other than MODE_NGX or MODE_SLB skips the switch, so the address is returned
        // untouched, with no scheme or path added.
        switch (mode) {
        case MODE_NGX:
            //mode_ngx use port 80
            address = String.format("ws://%s/client", address);
            address = replaceSecurePort(address);
            break;
        case MODE_SLB:
            address = String.format("ws://%s/pusher", address);
            address = replaceSecurePort(address);
            break;
        }

        return address;
    }

}

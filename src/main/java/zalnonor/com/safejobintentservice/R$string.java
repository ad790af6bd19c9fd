package zalnonor.com.safejobintentservice;

public final class R$string {

    /**
     * aapt resource value: 0x7f110582
     */
    public static final int app_name = 0x7f110582;

    /**
     * Private constructor, so this holder of resource ids is never instantiated.
     */
    private R$string() {
    }
}

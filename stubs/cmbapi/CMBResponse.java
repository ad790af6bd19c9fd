package cmbapi;

/** Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi), a vendor jar no registry serves. */
public class CMBResponse {
    /** 0 paid, 8 cancelled, anything else failed. */
    public int respCode;
    public String respMsg;
}

package cmbapi;

/** Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi), a vendor jar no registry serves. */
public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
}

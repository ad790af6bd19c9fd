package cmbapi;

/** Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi), a vendor jar no registry serves. */
public interface CMBEventHandler {
    void onResp(CMBResponse response);
}

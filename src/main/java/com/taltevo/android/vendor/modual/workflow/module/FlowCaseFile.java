package com.taltevo.android.vendor.modual.workflow.module;

import com.taltevo.rest.flow.FlowCaseFileDTO;

import java.util.ArrayList;

/**
 * The JSON value of a FILE entity of a flow case: the files attached to it.
 */
public class FlowCaseFile {
    private ArrayList<FlowCaseFileDTO> files;

    public ArrayList<FlowCaseFileDTO> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FlowCaseFileDTO> files) {
        this.files = files;
    }
}

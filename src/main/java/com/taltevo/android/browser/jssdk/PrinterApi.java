/*
 * Prints the current web view through the system print service under a job name. The name comes
 * from the argument, else the page title, else "document". It fails when there is no live
 * activity, web view, print manager, or print job.
 */
package com.taltevo.android.browser.jssdk;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONObject;

/**
 * Prints the page through the system print service. arg {jobName}; answers {jobName} once the job
 * is handed to the service.
 */
public class PrinterApi extends ApiWrapper {

    public PrinterApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void print(JsContext context) {
        // The web view supplies both the default job name and the print adapter, so the call
        // cannot go on without it.
        if (getActivity() == null || getActivity().isFinishing() || getWebView() == null) {
            context.fail();
            return;
        }
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            context.fail();
            return;
        }
        String title = getWebView().getTitle();
        // Job name choice: an explicit jobName wins; otherwise the title; a null or empty title
        // gives "document".
        String jobName = context.getArg().getString("jobName", title == null || title.isEmpty() ? "document" : title);
        // The adapter and job share one name, and default print attributes leave the choices to
        // the print dialog.
        PrintJob job = printManager.print(jobName, getWebView().createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
        if (job == null) {
            context.fail();
            return;
        }
        // Answered once the job is handed to the service, before anything is printed.
        JSONObject json = new JSONObject();
        json.put("jobName", jobName);
        context.success(json);
    }
}

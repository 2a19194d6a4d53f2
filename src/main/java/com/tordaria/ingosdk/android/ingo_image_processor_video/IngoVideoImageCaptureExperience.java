/*
 * Turns the "doctype" entry of the caller's parameter map into a capture document type, then
 * launches MiSnapWorkflowActivity_UX2 for a result with JSON job settings in the intent.
 * startImageCapture keeps the map so isLoggingEnabled can read its "logging" flag. It removes
 * "doctype" from the map and hands the remaining entries to startMiSnapWorkflow as extra settings.
 * A launch less than one second after the last accepted one is dropped. The result intent carries
 * the captured picture under the key from getPictureDataIntentKey.
 */
package com.tordaria.ingosdk.android.ingo_image_processor_video;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.miteksystems.misnap.misnapworkflow_UX2_ingo.MiSnapWorkflowActivity_UX2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IngoVideoImageCaptureExperience extends ImageCaptureExperience { // UX2
    /**
     * Map from the latest startImageCapture call; it is null before the first call, which makes
     * isLoggingEnabled return false.
     */
    private Map<String, Object> params;

    private static final long PREVENT_DOUBLE_CLICK_TIME_MS = 1000;
    /**
     * Time of the last accepted launch; it starts at 0, so a first launch passes the one-second
     * check.
     */
    private long mTime;
    private static int mUxWorkflow = 2;

    /**
     * Returns null when "doctype" is missing, is not a String or is none of the five handled
     * values; startImageCapture then launches nothing.
     */
    private String getDocumentType(Map<String, Object> params) {
        if (params.get("doctype") instanceof String) {
            String doctype = (String) params.get("doctype");
            if ("back".equals(doctype)) {
                return "CheckBack";
            }
            // "front" and "void" both give CheckFront, so the capture screen cannot tell them
            // apart.
            if ("front".equals(doctype) || "void".equals(doctype)) {
                return "CheckFront";
            }
            if ("id_front".equals(doctype)) {
                return "ID_CARD_FRONT";
            }
            if ("id_back".equals(doctype)) {
                return "ID_CARD_BACK";
            }
        }

        return null;
    }

    private void startMiSnapWorkflow(Activity activity, int resultCode, String docType, Map<String, Object> extraParameters) {
        // Example: an accepted launch at t=5000 sets mTime. A call at t=5400 gives 400 < 1000 and
        // returns without touching mTime, so the window still counts from 5000. A call at t=6000
        // launches again.
        if (System.currentTimeMillis() - mTime < PREVENT_DOUBLE_CLICK_TIME_MS) {
            if (isLoggingEnabled()) {
                Log.e("UxStateMachine", "Double-press detected");
            }
            return;
        } else {
            mTime = System.currentTimeMillis();
        }

        JSONObject jobSettings = new JSONObject();
        try {
            jobSettings.put("MiSnapDocumentType", docType);
            jobSettings.put("config.geo", 0);
            jobSettings.put("MiSnapAllowScreenshots", 1);
            jobSettings.put("MiSnapTrackGlare", "1");
            jobSettings.put("MiSnapFocusMode", 3);

            // Extras are put after the defaults, so a caller key such as "MiSnapFocusMode"
            // replaces the default 3.
            for (String parameter : extraParameters.keySet()) {
                jobSettings.put(parameter, extraParameters.get(parameter));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, MiSnapWorkflowActivity_UX2.class); // UX2
        intent.putExtra("misnap.miteksystems.com.JobSettings", jobSettings.toString());
        activity.startActivityForResult(intent, resultCode);
    }

    private boolean isLoggingEnabled() {
        if(params == null) {
            return false;
        } else {
            Object isLoggingEnable = params.get("logging");
            if(isLoggingEnable == null) {
                return false;
            } else if(isLoggingEnable instanceof Boolean) {
                return (Boolean) isLoggingEnable;
            } else {
                return false;
            }
        }
    }

    @Override
    public String getPictureDataIntentKey() {
        return "com.miteksystems.misnap.PICTURE";
    }

    @Override
    public void startImageCapture(Activity activity, int requestCode, Map<String, Object> params) {
        this.params = params;
        String docType = getDocumentType(params);

        // Removing "doctype" changes the caller's own map and keeps that key out of the job
        // settings; requestCode becomes the startActivityForResult request code.
        if(docType != null) {
            params.remove("doctype");
            startMiSnapWorkflow(activity, requestCode, docType, params);
        }
    }
}

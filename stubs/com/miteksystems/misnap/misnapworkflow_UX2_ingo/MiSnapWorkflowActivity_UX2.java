// Stand-in for the vendor capture SDK's workflow screen (MiSnap, a proprietary AAR that no registry serves). It
// takes one picture with the device camera at once and returns it (JPEG) under "com.miteksystems.misnap.PICTURE";
// the job settings (misnap.miteksystems.com.JobSettings) are not read.
package com.miteksystems.misnap.misnapworkflow_UX2_ingo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

public class MiSnapWorkflowActivity_UX2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Camera camera = Camera.open();
        camera.startPreview();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                camera.release();
                setResult(RESULT_OK, new Intent().putExtra("com.miteksystems.misnap.PICTURE", data));
                finish();
            }
        });
    }
}

/*
 * Stand-in for uCrop's UCropActivity: no UI. It crops in onCreate as UCrop's extras say (see
 * UCrop) and finishes at once with RESULT_OK + "com.yalantis.ucrop.OutputUri", or RESULT_ERROR +
 * "com.yalantis.ucrop.Error". Register it in the manifest; a theme such as
 * @android:style/Theme.NoDisplay fits, as it finishes before onResume.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            int[] size = UCrop.crop(this, (Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT_URI), destination,
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // Only the Uri, width and height come back; uCrop also returns the aspect ratio and
            // offsets.
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, destination)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, size[0])
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, size[1]));
        } catch (Exception | OutOfMemoryError e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}

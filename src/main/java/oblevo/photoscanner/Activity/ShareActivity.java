/*
 * Displays the bitmap EditingActivity left in finaleditedbitmap and, on a click of the share
 * button, offers the file at EditingActivity._url through the system chooser as a PNG stream. Both
 * values come from EditingActivity's static fields, so they must be set before this screen opens.
 */
package oblevo.photoscanner.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import oblevo.photoscanner.R;

/**
 * Shows the saved picture and shares the file EditingActivity wrote.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(EditingActivity.finaleditedbitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // Uri.fromFile gives a file URI for the saved path; a null _url makes the File
            // constructor throw here.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity._url)));
            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }
}

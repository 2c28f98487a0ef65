/*
 * Shows the bitmap held in SecondActivity.bitmap and lets the user pick an effect from a
 * horizontal row, which is applied to the ImageView. On confirmation it saves the view, as
 * displayed, to a PNG in an app-named folder on external storage. A tap in the list marks that
 * position in EffectAdapter and calls the matching Effects method on iv_img. Saving copies the
 * view's drawing cache into finaleditedbitmap, writes it out, records the path in _url and opens
 * ShareActivity, then shows an interstitial ad if one is ready.
 */
package oblevo.photoscanner.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import oblevo.photoscanner.Adapter.EffectAdapter;
import oblevo.photoscanner.R;
import oblevo.photoscanner.parser.Utils;
import oblevo.photoscanner.view.HorizontalListView;

public class EditingActivity extends AppCompatActivity implements View.OnClickListener {

    private HorizontalListView hlv_effect;
    private ArrayList<Integer> effectList = new ArrayList<>();
    private ImageView iv_img;
    /**
     * Static, so the captured bitmap stays reachable beyond this instance; it is set on every save
     * attempt, even one whose write then fails.
     */
    public static Bitmap finaleditedbitmap;
    /**
     * Absolute path of the last image written; it is set only after a successful write and left
     * unchanged on failure.
     */
    public static String _url;
    private InterstitialAd interstitialAdFB;
    private EffectAdapter effectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);

        // Without a network the ad is never created, so interstitialAdFB stays null, which
        // showFBInterstitial checks for.
        if (Utils.CheckNet(EditingActivity.this))
            loadFBInterstitialAd();


        // bindView must run first, because setEffectList attaches its adapter to hlv_effect.
        bindView();
        setEffectList();

    }

    private void bindView() {
        hlv_effect = (HorizontalListView) findViewById(R.id.hlv_effect);
        iv_img = (ImageView) findViewById(R.id.iv_EditBackground);
        iv_img.setImageBitmap(SecondActivity.bitmap);
    }

    private void create_Save_Image() {
        // The cache has to be enabled before getDrawingCache yields the view's rendered content,
        // and it is copied before being turned off again.
        iv_img.setDrawingCacheEnabled(true);
        finaleditedbitmap = Bitmap.createBitmap(iv_img.getDrawingCache());
        iv_img.setDrawingCacheEnabled(false);

        // Only a successful write leads to ShareActivity, started with request code 101.
        if (saveImage(finaleditedbitmap))
            startActivityForResult(new Intent(EditingActivity.this, ShareActivity.class), 101);
        else
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
        // Runs whether or not the save worked, right after the share screen is started.
        showFBInterstitial();

    }

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next ad once this one is closed, so a later save can show one again.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    private boolean saveImage(Bitmap finalBitmap) {
        //Root of the external storage
        File root = Environment.getExternalStorageDirectory();

        //Add an app-named subdirectory to the external storage root
        File myDir = new File(root.getAbsolutePath() + "/" + Utils.APP_NAME);
        //Make sure the directory exists
        myDir.mkdirs();

        //Give a file_name to saving image
        String file_name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name comes from the time to the second (yyyyMMdd_HHmmss plus .png), so two saves
        // within the same second get the same name and the second overwrites the first.
        file_name = file_name + ".png";

        //Link the File Object to this file name & location,
        File mfile = new File(myDir, file_name);

        mfile.renameTo(mfile);

        String str_url ="file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Utils.APP_NAME+"/"+file_name;

        try (OutputStream outStream = new FileOutputStream(mfile)) {

            //saving image into gallery
            // PNG is lossless, so the quality value 100 is ignored. compress returns false when
            // the write fails.
            if (!finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream))
                return false;
            // Pushes buffered bytes out before try-with-resources closes the stream.
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while opening or writing ends in false, and the caller then shows a
            // toast instead of opening ShareActivity.
            return false;
        }

        // Only a file that was written is handed to the share screen and the media scanner.
        _url=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Utils.APP_NAME+"/"+file_name;
        // Both the scanner connection and the broadcast ask the media store to index the new file
        // so it shows up in gallery apps.
        MediaScannerConnection.scanFile(this, new String[] {mfile.getPath()}, new String[] {"image/png"}, null);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(str_url)));
        return true;
    }

    private void setEffectList() {
        // Adds 18 thumbnails, for positions 0 to 17, each using the same drawable.
        for (int i = 0; i < 18; i++) {
            effectList.add(R.mipmap.indian_effect_thumb);

        }

        effectAdapter = new EffectAdapter(EditingActivity.this, effectList);
        hlv_effect.setAdapter(effectAdapter);

        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is told the new selection and then redrawn, so the highlight moves
                // to the tapped item.
                effectAdapter.selectedPosition(position);
                effectAdapter.notifyDataSetChanged();

                // Positions do not always map to methods of the same number: position 0 calls
                // applyEffectNone, 3 calls applyEffect22, 8 calls applyEffect21, 11 calls
                // applyEffect20 and 13 calls applyEffect19.
                if (position == 0)
                    Effects.applyEffectNone(iv_img);
                else if (position == 1)
                    Effects.applyEffect1(iv_img);
                else if (position == 2)
                    Effects.applyEffect2(iv_img);
                else if (position == 3)
                    Effects.applyEffect22(iv_img);
                else if (position == 4)
                    Effects.applyEffect4(iv_img);
                else if (position == 5)
                    Effects.applyEffect5(iv_img);
                else if (position == 6)
                    Effects.applyEffect6(iv_img);
                else if (position == 7)
                    Effects.applyEffect7(iv_img);
                else if (position == 8)
                    Effects.applyEffect21(iv_img);
                else if (position == 9)
                    Effects.applyEffect9(iv_img);
                else if (position == 10)
                    Effects.applyEffect10(iv_img);
                else if (position == 11)
                    Effects.applyEffect20(iv_img);
                else if (position == 12)
                    Effects.applyEffect12(iv_img);
                else if (position == 13)
                    Effects.applyEffect19(iv_img);
                else if (position == 14)
                    Effects.applyEffect14(iv_img);
                else if (position == 15)
                    Effects.applyEffect15(iv_img);
                else if (position == 16)
                    Effects.applyEffect16(iv_img);
                else if (position == 17)
                    Effects.applyEffect17(iv_img);
                else if (position == 18)
                    Effects.applyEffect18(iv_img);
            }
        });
    }

    /**
     * Shows the ad only when it was created and has finished loading; otherwise the call does
     * nothing.
     */
    private void showFBInterstitial() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }

    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen without saving, and the OK view saves and moves on to
        // sharing.
        switch (v.getId()) {
            case R.id.iv_Editback:
                this.finish();
                break;

            case R.id.ivOk:
                create_Save_Image();
                break;

        }
    }
}

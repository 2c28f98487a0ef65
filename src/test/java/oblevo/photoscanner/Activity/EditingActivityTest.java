/*
 * Robolectric tests of the editor and share screens. setUp puts a 100 x 100 single-colour bitmap
 * in SecondActivity.bitmap for the editor to show; helpers drag the effect strip until a thumbnail
 * is fully visible before tapping it, and read the rendered colour at the picture's centre. Tests
 * check the thumbnail count and highlight, that every thumbnail gives a distinct colour, that OK
 * saves the shown image as a PNG in the app folder and opens the share screen, the path when the
 * folder is a plain file, leaving, and the share intent.
 */
package oblevo.photoscanner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import oblevo.photoscanner.R;
import oblevo.photoscanner.parser.Utils;
import oblevo.photoscanner.view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {

    private EditingActivity activity;
    private HorizontalListView strip;
    private ImageView picture;

    @Before
    public void setUp() {
        SecondActivity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Red, green and blue all differ, so effects that swap, drop or scale channels give
        // different colours.
        SecondActivity.bitmap.eraseColor(Color.rgb(200, 120, 60));
    }

    private void open() {
        activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
        strip = activity.findViewById(R.id.hlv_effect);
        picture = activity.findViewById(R.id.iv_EditBackground);
    }

    private void touch(int action, float x) {
        // Events go to the strip at its vertical middle; HorizontalListView only reads x.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, strip.getHeight() / 2f, 0));
    }

    /** Drags the strip until thumbnail n shows whole, then taps it. */
    private void tap(int n) {
        View thumbnail = strip.getChildAt(n);
        // The overhang past the right edge gives a positive drag and a thumbnail starting left of
        // 0 a negative one. Example: right 900 in an 800 px strip gives 100, so the finger moves
        // from 400 to 300 and the row scrolls 100 left.
        int drag = Math.max(thumbnail.getRight() - strip.getWidth(), 0) + Math.min(thumbnail.getLeft(), 0);
        if (drag != 0) {
            float x = strip.getWidth() / 2f;
            touch(MotionEvent.ACTION_DOWN, x);
            touch(MotionEvent.ACTION_MOVE, x - drag);
            touch(MotionEvent.ACTION_UP, x - drag);
            assertTrue(thumbnail.getLeft() >= 0 && thumbnail.getRight() <= strip.getWidth());
        }
        float x = (thumbnail.getLeft() + thumbnail.getRight()) / 2f;
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
        // Idling the main looper lets work posted by the click handler finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour the user sees in the middle of the picture. */
    private int shownColour() {
        Bitmap screen = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the ImageView applies its colour filter, so this is the filtered colour the user
        // sees, not the source bitmap's.
        picture.draw(new Canvas(screen));
        return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
    }

    private int background(int n) {
        // The backgrounds are ColorDrawables because EffectAdapter sets them with
        // setBackgroundColor.
        return ((ColorDrawable) strip.getChildAt(n).getBackground()).getColor();
    }

    @Test
    public void openShowsThePictureAndEighteenThumbnails() {
        open();

        assertSame(SecondActivity.bitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(18, strip.getChildCount());
        assertTrue(strip.getChildAt(0).getWidth() > 0);
        // The interstitial field is read by reflection; with the default network present it must
        // have been made.
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAdFB"));
    }

    @Test
    public void withoutANetworkNoFacebookAdIsMade() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.CheckNet return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        open();

        assertNull(ReflectionHelpers.getField(activity, "interstitialAdFB"));
    }

    @Test
    public void tappingAThumbnailHighlightsItAndGivesItsOwnColour() {
        open();
        int plain = shownColour();
        Set<Integer> colours = new HashSet<>();

        // Tapping from the last thumbnail to the first ends on thumbnail 0, which the final check
        // expects to match the unfiltered colour seen on open.
        for (int n = 17; n >= 0; n--) {
            tap(n);
            for (int other = 0; other < 18; other++) {
                if (other != n) {
                    // Only the tapped thumbnail may carry its background colour, which proves it
                    // alone is highlighted.
                    assertNotEquals(background(n), background(other));
                }
            }
            colours.add(shownColour());
        }

        // Eighteen distinct colours mean no two thumbnails give the same result on this picture.
        assertEquals(18, colours.size());
        assertEquals(plain, shownColour());
    }

    @Test
    public void okSavesThePictureAsShownAndOpensTheShareScreen() {
        open();
        tap(1);
        int shown = shownColour();

        activity.findViewById(R.id.ivOk).performClick();

        File saved = new File(EditingActivity._url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Utils.APP_NAME), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        // The file must hold the filtered centre colour, not the original one.
        assertEquals(shown, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okWhenTheFileCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        open();
        // Cleared first so a path left by an earlier test cannot satisfy the null check below.
        EditingActivity._url = null;
        // A plain file where the app's folder should be, so the PNG cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Utils.APP_NAME).createNewFile());

        activity.findViewById(R.id.ivOk).performClick();

        assertNull(EditingActivity._url);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backEndsTheEditor() {
        open();
        activity.findViewById(R.id.iv_Editback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenShowsThePictureAndSharesTheSavedFile() {
        // The share screen reads both static fields, so they are set before it is built.
        EditingActivity.finaleditedbitmap = SecondActivity.bitmap;
        EditingActivity._url = "/storage/PhotoScanner/20261216_120000.png";
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();

        assertSame(SecondActivity.bitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share)).getDrawable()).getBitmap());
        share.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(EditingActivity._url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

package com.tordabex.products.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ScratchEditorTest {
    @Test
    public void scratch() throws Exception {
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int x = 0; x < 600; x++) for (int y = 0; y < 400; y++) b.setPixel(x, y, Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
        for (int q : new int[]{100, 80, 50, 20, 10}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, q, out);
            System.out.println("q=" + q + " size=" + out.size());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        System.out.println("png=" + png.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap d = BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()), null, o);
        System.out.println("bounds " + o.outWidth + "x" + o.outHeight + " bitmap=" + d);
        o.inJustDecodeBounds = false; o.inSampleSize = 4;
        d = BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()), null, o);
        System.out.println("decoded " + d.getWidth() + "x" + d.getHeight() + " pixel " + Integer.toHexString(d.getPixel(0,0)) + " orig " + Integer.toHexString(b.getPixel(0,0)));
        System.out.println("xdpi " + org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi);
    }
}

package com.calvoria.ij.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.ij.ad.util.DeUtil;
import com.calvoria.ij.ad.util.NSLog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The view of a native banner: its images (or one big image), title and text, the ad logo and
 * the close button. Images load from their URLs off the main thread and are set on it.
 */
public class AdNativeBanner extends RelativeLayout {
    public TextView buttonView;
    private LinearLayout imagesView;
    private TextView titleView;
    private TextView textView;
    private ImageView bigImageView;
    private ImageView logoView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AdNativeBanner(Context context) {
        super(context);
        imagesView = new LinearLayout(context);
        imagesView.setId(View.generateViewId());
        addView(imagesView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        textView = new TextView(context);
        textView.setTextColor(Color.LTGRAY);
        texts.addView(titleView);
        texts.addView(textView);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(RIGHT_OF, imagesView.getId());
        addView(texts, textParams);

        bigImageView = new ImageView(context);
        bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bigImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        logoView = new ImageView(context);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_RIGHT);
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(logoView, logoParams);

        buttonView = new TextView(context);
        buttonView.setText("关闭");
        buttonView.setTextColor(Color.WHITE);
        buttonView.setBackgroundColor(Color.DKGRAY);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(ALIGN_PARENT_TOP);
        addView(buttonView, buttonParams);
    }

    public void setImages(List<String> urls) {
        imagesView.removeAllViews();
        int size = DeUtil.dip2px(getContext(), 50);
        for (String url : urls) {
            ImageView image = new ImageView(getContext());
            imagesView.addView(image, new LinearLayout.LayoutParams(size, size));
            loadImage(image, url);
        }
    }

    public void setBigImage(String url) {
        loadImage(bigImageView, url);
    }

    public void setLogoImage(String url) {
        loadImage(logoView, url);
    }

    public void setLogoImage(Bitmap logo) {
        logoView.setImageBitmap(logo);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private void loadImage(final ImageView view, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    NSLog.e("ad", "load image " + url, e);
                }
            }
        }).start();
    }
}

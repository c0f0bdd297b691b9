package com.android.voice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.voice.bean.PhotoRectifyBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageLoader {

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap, int index);

        void onImageLoadFailed(int index, Exception e);
    }

    /**
     * Loads each photo on a background thread (the shown image: the processed one unless
     * show_type is "1", turned by rota) and reports it by its index.
     */
    public void loadImages(List<PhotoRectifyBean.ImageDTO> photos, Context context, OnImageLoadedListener listener) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            for (int i = 0; i < photos.size(); i++) {
                PhotoRectifyBean.ImageDTO photo = photos.get(i);
                String url = "1".equals(photo.getShow_type()) ? photo.getOriginal_image() : photo.getImage();
                try {
                    Bitmap bitmap = Glide.with(app).asBitmap().load(url).submit().get();
                    if (!TextUtils.isEmpty(photo.getRota())) {
                        bitmap = rotaingImageView(Integer.parseInt(photo.getRota()), bitmap);
                    }
                    listener.onImageLoaded(bitmap, i);
                } catch (Exception e) {
                    listener.onImageLoadFailed(i, e);
                }
            }
        }).start();
    }

    /** The bitmap turned by angle degrees; a quarter turn swaps width and height. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

package com.synevik.library.utils.views.messages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.theme_controller.ThemeController;

/**
 * A message part's icon (file, article, location, image). While its file loads, a ring around it
 * shows the progress, and a tap on it calls the retry listener (LoadingDelegate.restart, which cancels
 * the transfer) when the loading can be cancelled. Its colours follow the part's side (author) and
 * privacy.
 */
public class HcFileIconView extends AppCompatImageView implements ThemeController.Listener {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean author;
    private boolean privateMode;
    private boolean loading;
    private boolean cancellable = true;
    private float progress;
    @Nullable
    private Runnable retryListener;

    public HcFileIconView(Context context) {
        this(context, null);
    }

    public HcFileIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ring.setColor(0xFF2D7FF9);
        setOnClickListener(v -> {
            if (loading && cancellable && retryListener != null) retryListener.run();
        });
        setClickable(false);
    }

    public boolean isAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public boolean isPrivate() {
        return privateMode;
    }

    public void setPrivate(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        setClickable(loading && cancellable);
    }

    public void setOnRetryListener(@Nullable Runnable listener) {
        retryListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) progress = 0f;
        setClickable(loading && cancellable);
        invalidate();
    }

    /** progress from 0 to 1; 0 shows a full ring (waiting). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    public void onThemeChanged(@NonNull ThemeController themeController) {
        setColorFilter(themeController.getFileIconColor(author, privateMode), PorterDuff.Mode.SRC_IN);
        ring.setColor(themeController.getProgressTint(themeController.getFileBackgroundColor(author, privateMode)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) return;
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90f, progress == 0f ? 360f : 360f * progress, false, ring);
    }
}

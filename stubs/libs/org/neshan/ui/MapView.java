/*
 * Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. It draws
 * a plain background and keeps what a map keeps: the focal point (held inside the pan bounds),
 * the zoom and the layers. A drag moves the focal point; every move tells the MapEventListener.
 */
package org.neshan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.neshan.core.LngLat;
import org.neshan.layers.Layers;

public class MapView extends View {
    private final Layers layers = new Layers();
    private final MapOptions options = new MapOptions();
    private LngLat focalPoint = new LngLat(0, 0);
    private float zoom = 1;
    private MapEventListener listener;
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
    }

    public Layers getLayers() {
        return layers;
    }

    public MapOptions getOptions() {
        return options;
    }

    public LngLat getFocalPointPosition() {
        return focalPoint;
    }

    /** Moves at once: the stand-in does not animate over durationSeconds. */
    public void setFocalPointPosition(LngLat position, float durationSeconds) {
        focalPoint = inBounds(position);
        if (listener != null) {
            listener.onMapMoved();
            listener.onMapStable();
        }
    }

    private LngLat inBounds(LngLat point) {
        return options.getPanBounds() == null ? point : options.getPanBounds().clamp(point);
    }

    /**
     * The zoom changes at once, with no animation over durationSeconds, unlike the SDK's map; here
     * it only scales how far a drag moves the focal point.
     */
    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = zoom;
    }

    public void setMapEventListener(MapEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger panning is handled; the SDK's map also zooms and rotates by pinch and
        // twist gestures, which this stub passes on to View.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // degrees per pixel at this zoom, on 256-pixel tiles
                double degrees = 360 / (256 * Math.pow(2, zoom) * getResources().getDisplayMetrics().density);
                focalPoint = inBounds(new LngLat(focalPoint.getX() - (event.getX() - lastX) * degrees, focalPoint.getY() + (event.getY() - lastY) * degrees));
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) listener.onMapMoved();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onMapStable();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

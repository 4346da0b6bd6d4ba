package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a polygon drawn on the map (see GoogleMap in this stand-in). Nothing is drawn under
 * Robolectric; the polygon just keeps its vertices, colours and stroke width so they can be read
 * back (GoogleMap.getPolygons() lists the polygons added).
 */
public final class Polygon {

    private final List<LatLng> points;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    /** Made by GoogleMap.addPolygon; the options' points are copied. */
    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.getPoints());
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        strokeWidth = options.getStrokeWidth();
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}

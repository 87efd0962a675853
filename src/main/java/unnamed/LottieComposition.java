/*
 * Holds one parsed animation: its bounds, frame range, frame rate, layers, precomp layer lists,
 * fonts, glyphs, image assets and markers, plus a warning set and a performance tracker. The
 * constructor creates only the tracker and the warning set. Every other reference field stays null
 * until init assigns it, so toString, getMarker, getLayer and getPrecomps need init to have run
 * first. Durations are derived from the frame fields. getDuration works in frames, and
 * getDurationMs converts that to milliseconds through frameRate. hasDashPattern and
 * dependencyCount are set separately through their own methods.
 */
package unnamed;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.PerformanceTrackerAccess;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LottieComposition {
    
    public final PerformanceTracker performanceTracker;
    /**
     * This is a set, so repeating the same text keeps one entry, while addWarning still logs every
     * call.
     */
    public final HashSet<String> warnings;
    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public boolean hasDashPattern;
    public int dependencyCount;
    
    public SparseArrayCompat<FontCharacter> characters;
    public Map<String, List<Layer>> precomps;
    public Map<String, Font> fonts;
    public List<Marker> markers;
    public Map<String, LottieImageAsset> imageAssets;
    
    public List<Layer> layers;
    /**
     * Keyed by layer id for getLayer, which returns null for an id that is not present.
     */
    public LongSparseArray<Layer> layerMap;
    
    public LottieComposition() {
        this.performanceTracker = new PerformanceTracker();
        this.warnings = new HashSet<>();
        dependencyCount = 0;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        // If init has not run, layers is null and this loop throws NullPointerException.
        for (Layer layer : layers) {
            sb.append(layer.toString("\t"));
        }
        return sb.toString();
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void addWarning(String warning) {
        Logger.warning(warning);
        warnings.add(warning);
    }
    
    @Nullable
    public Marker getMarker(String markerName) {
        markers.size();
        // This is a linear scan that returns the first marker whose matchesName accepts the name,
        // or null when none does.
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.matchesName(markerName)) {
                return marker;
            }
        }
        return null;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void init(Rect bounds, float startFrame, float endFrame, float frameRate, List<Layer> layers, LongSparseArray<Layer> layerMap, Map<String, List<Layer>> precomps, Map<String, Font> fonts, SparseArrayCompat<FontCharacter> characters, Map<String, LottieImageAsset> images, List<Marker> markers) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMap = layerMap;
        this.precomps = precomps;
        this.fonts = fonts;
        this.characters = characters;
        this.imageAssets = images;
        this.markers = markers;
    }
    
    public PerformanceTracker getPerformanceTracker() {
        return this.performanceTracker;
    }
    
    public float getDuration() {
        // The value is in frames: startFrame 10 and endFrame 70 give 60.
        return endFrame - startFrame;
    }
    
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public List<Layer> getPrecomps(String id) {
        return precomps.get(id);
    }
    
    public SparseArrayCompat<FontCharacter> getCharacters() {
        return characters;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Layer getLayer(long id) {
        return layerMap.get(id);
    }
    
    public float getFrameRate() {
        return frameRate;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public float getEndFrame() {
        return endFrame;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isHasDashPattern() {
        return hasDashPattern;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getDependencyCount() {
        return dependencyCount;
    }
    
    public List<Layer> getLayers() {
        return layers;
    }
    
    public float getDurationMs() {
        // Frames divided by frames per second give seconds, then times 1000. For example, 60
        // frames at 30 fps gives 2000. The long cast drops fractions, so 50 frames at 30 fps gives
        // 1666.66, which becomes 1666. A frameRate of 0 gives Infinity, which casts to
        // Long.MAX_VALUE.
        return (long) (getDuration() / frameRate * 1000.0f);
    }
    
    public Map<String, LottieImageAsset> getImageAssets() {
        return imageAssets;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public float getStartFrame() {
        return startFrame;
    }
    
    public void setPerformanceTrackingEnabled(boolean enabled) {
        PerformanceTrackerAccess.setEnabled(performanceTracker, enabled);
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void incrementDependencies(int count) {
        // The count is added without bounds, so a negative count lowers the total.
        this.dependencyCount += count;
    }
    
    public Map<String, Font> getFonts() {
        return fonts;
    }
    
    public Rect getBounds() {
        return bounds;
    }
    
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setHasDashPattern(boolean hasDashPattern) {
        this.hasDashPattern = hasDashPattern;
    }
}

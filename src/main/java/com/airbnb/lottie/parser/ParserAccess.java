package com.airbnb.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reaches Lottie's package-private parsing helpers for unnamed.PointFParser and
 * unnamed.RectangleShapeParser, copies that cannot move here because Lottie has parsers of its own
 * under their names.
 */
public final class ParserAccess {
    private ParserAccess() {
    }

    /**
     * Each method forwards straight to a package-private helper, so results and any IOException
     * come from Lottie unchanged.
     */
    public static PointF jsonToPoint(JsonReader reader, float scale) throws IOException {
        return JsonUtils.jsonToPoint(reader, scale);
    }

    /**
     * The composition is handed to Lottie's parser as given.
     */
    public static AnimatableValue<PointF, PointF> parseSplitPath(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatablePathValueParser.parseSplitPath(reader, composition);
    }

    public static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parsePoint(reader, composition);
    }
}

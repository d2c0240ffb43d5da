package app.common.widget.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.storage.MiscUtilsKt;

/**
 * SAX handler that draws an SVG document into a Picture of width x height: the document (its
 * viewBox, else its width and height) is scaled to fill it. It draws rect, circle, ellipse, line,
 * polyline, polygon and path elements with their fill and stroke (given as attributes or in
 * style, inherited from enclosing groups) and group and element transforms; defs, clip paths,
 * masks, gradients and text are not drawn. bounds is the document rectangle once parsed.
 * A fill or stroke colour equal to searchColor is drawn as replaceColor while the two differ;
 * whiteMode draws every shape white. defaultFill is the fill of shapes that name none (null:
 * black, as SVG says).
 */
public class SvgParseHandler extends DefaultHandler {

    public final Picture picture;
    public final int width;
    public final int height;
    public final Integer defaultFill;
    public Integer searchColor;
    public Integer replaceColor;
    public boolean whiteMode;
    public RectF bounds = new RectF();

    public Canvas canvas;
    /** Style properties of each open group, innermost last. */
    public final Deque<Map<String, String>> styles = new ArrayDeque<>();
    /** Whether each open group saved the canvas for its transform. */
    public final Deque<Boolean> groupSaved = new ArrayDeque<>();
    /** Depth inside elements whose content is not drawn (defs, clipPath, ...). */
    public int hiddenDepth;

    public SvgParseHandler(Picture picture, int width, int height, Integer defaultFill) {
        this.picture = picture;
        this.width = width;
        this.height = height;
        this.defaultFill = defaultFill;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if (hiddenDepth > 0 || isHidden(name)) {
            hiddenDepth++;
            return;
        }
        if ("svg".equals(name)) {
            startDocument(atts);
            return;
        }
        if (canvas == null) {
            return;
        }
        if ("g".equals(name)) {
            styles.addLast(readStyle(atts));
            groupSaved.addLast(applyTransform(atts));
            return;
        }
        Path path = shapePath(name, atts);
        if (path == null) {
            return;
        }
        styles.addLast(readStyle(atts));
        boolean saved = applyTransform(atts);
        drawPath(path);
        if (saved) {
            canvas.restore();
        }
        styles.removeLast();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if (hiddenDepth > 0) {
            hiddenDepth--;
            return;
        }
        if ("g".equals(name) && !groupSaved.isEmpty()) {
            styles.removeLast();
            if (groupSaved.removeLast()) {
                canvas.restore();
            }
        } else if ("svg".equals(name) && canvas != null) {
            picture.endRecording();
            canvas = null;
        }
    }

    public static boolean isHidden(String name) {
        return "defs".equals(name) || "clipPath".equals(name) || "mask".equals(name)
                || "linearGradient".equals(name) || "radialGradient".equals(name)
                || "pattern".equals(name) || "symbol".equals(name) || "text".equals(name)
                || "metadata".equals(name) || "title".equals(name) || "desc".equals(name);
    }

    public void startDocument(Attributes atts) {
        float docX = 0, docY = 0;
        Float docWidth = null, docHeight = null;
        String viewBox = MiscUtilsKt.getAttributeValue("viewBox", atts);
        List<Float> box = viewBox == null ? null : numbers(viewBox);
        if (box != null && box.size() == 4) {
            docX = box.get(0);
            docY = box.get(1);
            docWidth = box.get(2);
            docHeight = box.get(3);
        } else {
            docWidth = length("width", atts);
            docHeight = length("height", atts);
        }
        if (docWidth == null || docWidth <= 0) {
            docWidth = (float) width;
        }
        if (docHeight == null || docHeight <= 0) {
            docHeight = (float) height;
        }
        bounds = new RectF(docX, docY, docX + docWidth, docY + docHeight);
        canvas = picture.beginRecording(width, height);
        canvas.scale(width / docWidth, height / docHeight);
        canvas.translate(-docX, -docY);
        styles.addLast(readStyle(atts));
    }

    /** Concatenates the element's transform, if any, after saving the canvas; true if saved. */
    public boolean applyTransform(Attributes atts) {
        String transform = MiscUtilsKt.getAttributeValue("transform", atts);
        if (transform == null) {
            return false;
        }
        Matrix matrix = MiscUtilsKt.parseSvgTransform(transform.trim());
        if (matrix == null) {
            return false;
        }
        canvas.save();
        canvas.concat(matrix);
        return true;
    }

    public static Float length(String name, Attributes atts) {
        String value = MiscUtilsKt.getAttributeValue(name, atts);
        if (value == null) {
            return null;
        }
        List<Float> values = numbers(value);
        return values.isEmpty() ? null : values.get(0);
    }

    public static float length(String name, Attributes atts, float defaultValue) {
        Float value = length(name, atts);
        return value == null ? defaultValue : value;
    }

    public static Map<String, String> readStyle(Attributes atts) {
        Map<String, String> style = new HashMap<>();
        String[] names = {"fill", "stroke", "stroke-width", "fill-opacity", "stroke-opacity", "opacity", "fill-rule"};
        for (String name : names) {
            String value = MiscUtilsKt.getAttributeValue(name, atts);
            if (value != null) {
                style.put(name, value.trim());
            }
        }
        String inline = MiscUtilsKt.getAttributeValue("style", atts);
        if (inline != null) {
            for (String part : inline.split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0) {
                    style.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
                }
            }
        }
        return style;
    }

    /** The value of a style property on the element or its nearest enclosing group. */
    public String style(String name) {
        java.util.Iterator<Map<String, String>> it = styles.descendingIterator();
        while (it.hasNext()) {
            String value = it.next().get(name);
            if (value != null && !"inherit".equals(value)) {
                return value;
            }
        }
        return null;
    }

    public void drawPath(Path path) {
        float opacity = opacity("opacity");
        String fill = style("fill");
        Integer fillColor = fill == null ? (defaultFill != null ? defaultFill : Integer.valueOf(Color.BLACK)) : parseColor(fill);
        if (fillColor != null) {
            if ("evenodd".equals(style("fill-rule"))) {
                path.setFillType(Path.FillType.EVEN_ODD);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(paintColor(fillColor, opacity * opacity("fill-opacity")));
            canvas.drawPath(path, paint);
        }
        String stroke = style("stroke");
        Integer strokeColor = stroke == null ? null : parseColor(stroke);
        if (strokeColor != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            String strokeWidth = style("stroke-width");
            List<Float> widthValue = strokeWidth == null ? null : numbers(strokeWidth);
            paint.setStrokeWidth(widthValue == null || widthValue.isEmpty() ? 1f : widthValue.get(0));
            paint.setColor(paintColor(strokeColor, opacity * opacity("stroke-opacity")));
            canvas.drawPath(path, paint);
        }
    }

    public float opacity(String name) {
        String value = style(name);
        if (value == null) {
            return 1f;
        }
        try {
            return Math.max(0f, Math.min(1f, Float.parseFloat(value)));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    public int paintColor(int rgb, float opacity) {
        if (searchColor != null && replaceColor != null && !searchColor.equals(replaceColor)
                && (rgb & 0xFFFFFF) == (searchColor & 0xFFFFFF)) {
            rgb = replaceColor;
        }
        if (whiteMode) {
            rgb = Color.WHITE;
        }
        return (Math.round(opacity * 255) << 24) | (rgb & 0xFFFFFF);
    }

    /** An SVG colour as RGB, or null for "none" or one it cannot read. */
    public static Integer parseColor(String value) {
        value = value.trim();
        if (value.length() == 0 || "none".equals(value) || value.startsWith("url(")) {
            return null;
        }
        try {
            if (value.startsWith("#") && value.length() == 4) {
                char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b) & 0xFFFFFF;
            }
            if (value.startsWith("rgb(")) {
                List<Float> rgb = numbers(value.substring(4));
                if (rgb.size() != 3) {
                    return null;
                }
                boolean percent = value.contains("%");
                int[] c = new int[3];
                for (int i = 0; i < 3; i++) {
                    float v = percent ? rgb.get(i) * 255f / 100f : rgb.get(i);
                    c[i] = Math.max(0, Math.min(255, Math.round(v)));
                }
                return (c[0] << 16) | (c[1] << 8) | c[2];
            }
            return Color.parseColor(value) & 0xFFFFFF;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The outline of a shape element, or null for an element that draws nothing. */
    public static Path shapePath(String name, Attributes atts) {
        Path path = new Path();
        switch (name) {
            case "rect": {
                float x = length("x", atts, 0), y = length("y", atts, 0);
                float w = length("width", atts, 0), h = length("height", atts, 0);
                Float rx = length("rx", atts), ry = length("ry", atts);
                if (w <= 0 || h <= 0) {
                    return null;
                }
                if (rx == null && ry == null) {
                    path.addRect(x, y, x + w, y + h, Path.Direction.CW);
                } else {
                    float cornerX = rx != null ? rx : ry, cornerY = ry != null ? ry : rx;
                    path.addRoundRect(new RectF(x, y, x + w, y + h), cornerX, cornerY, Path.Direction.CW);
                }
                return path;
            }
            case "circle": {
                float r = length("r", atts, 0);
                if (r <= 0) {
                    return null;
                }
                path.addCircle(length("cx", atts, 0), length("cy", atts, 0), r, Path.Direction.CW);
                return path;
            }
            case "ellipse": {
                float cx = length("cx", atts, 0), cy = length("cy", atts, 0);
                float rx = length("rx", atts, 0), ry = length("ry", atts, 0);
                if (rx <= 0 || ry <= 0) {
                    return null;
                }
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line":
                path.moveTo(length("x1", atts, 0), length("y1", atts, 0));
                path.lineTo(length("x2", atts, 0), length("y2", atts, 0));
                return path;
            case "polyline":
            case "polygon": {
                String points = MiscUtilsKt.getAttributeValue("points", atts);
                List<Float> values = points == null ? new ArrayList<Float>() : numbers(points);
                if (values.size() < 4) {
                    return null;
                }
                path.moveTo(values.get(0), values.get(1));
                for (int i = 2; i + 1 < values.size(); i += 2) {
                    path.lineTo(values.get(i), values.get(i + 1));
                }
                if ("polygon".equals(name)) {
                    path.close();
                }
                return path;
            }
            case "path": {
                String d = MiscUtilsKt.getAttributeValue("d", atts);
                return d == null ? null : parsePath(d);
            }
            default:
                return null;
        }
    }

    /**
     * The numbers in text, split at spaces, commas, signs that start a number and a second
     * decimal point ("1.5.5" is 1.5 and .5); other characters end a number.
     */
    public static List<Float> numbers(String text) {
        List<Float> values = new ArrayList<>();
        NumberReader reader = new NumberReader(text);
        Float value;
        while ((value = reader.next()) != null) {
            values.add(value);
        }
        return values;
    }

    /** Reads the numbers of a string one by one, stopping at a letter other than an exponent. */
    public static class NumberReader {
        public final String text;
        public int pos;

        public NumberReader(String text) {
            this.text = text;
        }

        public void skipSeparators() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == ' ' || c == ',' || c == '\t' || c == '\n' || c == '\r' || c == '(' || c == ')') {
                    pos++;
                } else {
                    break;
                }
            }
        }

        /** Whether a number starts at the next non-separator character. */
        public boolean hasNumber() {
            skipSeparators();
            if (pos >= text.length()) {
                return false;
            }
            char c = text.charAt(pos);
            return (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.';
        }

        public Float next() {
            while (true) {
                skipSeparators();
                if (pos >= text.length()) {
                    return null;
                }
                if (hasNumber()) {
                    break;
                }
                pos++;
            }
            int start = pos;
            boolean dot = false, exponent = false;
            if (text.charAt(pos) == '-' || text.charAt(pos) == '+') {
                pos++;
            }
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c >= '0' && c <= '9') {
                    pos++;
                } else if (c == '.' && !dot && !exponent) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && !exponent) {
                    exponent = true;
                    pos++;
                    if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                        pos++;
                    }
                } else {
                    break;
                }
            }
            try {
                return Float.parseFloat(text.substring(start, pos));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public float nextOr(float defaultValue) {
            Float value = next();
            return value == null ? defaultValue : value;
        }
    }

    /**
     * The outline an SVG path's d attribute describes (M L H V C S Q T Z and their relative
     * forms; an arc is drawn as a straight line to its end point).
     */
    public static Path parsePath(String d) {
        Path path = new Path();
        NumberReader reader = new NumberReader(d);
        float x = 0, y = 0, startX = 0, startY = 0, controlX = 0, controlY = 0;
        char command = 0, previous = 0;
        while (true) {
            reader.skipSeparators();
            if (reader.pos >= d.length()) {
                break;
            }
            char c = d.charAt(reader.pos);
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                command = c;
                reader.pos++;
            } else if (!reader.hasNumber() || command == 0 || command == 'Z' || command == 'z') {
                reader.pos++;
                continue;
            } else if (command == 'M') {
                command = 'L';
            } else if (command == 'm') {
                command = 'l';
            }
            boolean relative = Character.isLowerCase(command);
            float dx = relative ? x : 0, dy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = reader.nextOr(0) + dx;
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = reader.nextOr(0) + dy;
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = reader.nextOr(0) + dx, y1 = reader.nextOr(0) + dy;
                    controlX = reader.nextOr(0) + dx;
                    controlY = reader.nextOr(0) + dy;
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.cubicTo(x1, y1, controlX, controlY, x, y);
                    break;
                }
                case 'S': {
                    boolean follows = "CcSs".indexOf(previous) >= 0;
                    float x1 = follows ? 2 * x - controlX : x, y1 = follows ? 2 * y - controlY : y;
                    controlX = reader.nextOr(0) + dx;
                    controlY = reader.nextOr(0) + dy;
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.cubicTo(x1, y1, controlX, controlY, x, y);
                    break;
                }
                case 'Q':
                    controlX = reader.nextOr(0) + dx;
                    controlY = reader.nextOr(0) + dy;
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.quadTo(controlX, controlY, x, y);
                    break;
                case 'T': {
                    boolean follows = "QqTt".indexOf(previous) >= 0;
                    controlX = follows ? 2 * x - controlX : x;
                    controlY = follows ? 2 * y - controlY : y;
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.quadTo(controlX, controlY, x, y);
                    break;
                }
                case 'A':
                    for (int i = 0; i < 5; i++) {
                        reader.next();
                    }
                    x = reader.nextOr(0) + dx;
                    y = reader.nextOr(0) + dy;
                    path.lineTo(x, y);
                    break;
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    break;
                default:
                    break;
            }
            previous = command;
        }
        return path;
    }
}

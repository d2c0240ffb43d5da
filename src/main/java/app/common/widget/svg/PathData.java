package app.common.widget.svg;

import java.util.ArrayList;

/**
 * The numbers read from an SVG path or transform argument list, and the index in the text where
 * reading stopped.
 */
public class PathData {
    public ArrayList<Float> values;
    /**
     * Where the caller resumes reading the text.
     */
    public int nextIndex;

    public PathData(ArrayList<Float> values, int nextIndex) {
        this.values = values;
        this.nextIndex = nextIndex;
    }
}

package app.common.widget.svg;

/**
 * Thrown when an SVG resource cannot be read or parsed; wraps the cause.
 */
public class SVGParseException extends RuntimeException {

    public SVGParseException(Throwable cause) {
        super(cause);
    }
}

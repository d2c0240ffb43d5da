/*
 * Declares no members, so implementing it only marks a class by type.
 */
package app.common.widget;

public interface PreviewMarker {
}

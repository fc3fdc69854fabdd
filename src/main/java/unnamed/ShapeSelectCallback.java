/*
 * Implemented for ShapeListAdapter and ToolAdapter, whose item click listeners call it.
 */
package unnamed;

/**
 * Receives the adapter position of an item the user tapped in a tool or shape list.
 */
public interface ShapeSelectCallback {
    void onShapeSelected(int position);
}

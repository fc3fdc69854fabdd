/*
 * A plain holder of a tool's label and icon resource id, read directly by ToolAdapter when
 * binding.
 */
package unnamed;

/**
 * One entry of the tool strip: its label and its icon drawable.
 */
public class ToolItem {
    final String name;
    final int iconRes;

    public ToolItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}

/*
 * Lists the editor's formatting choices, from headings and inline styles to alignment, lists,
 * blocks and images, each with two fixed int values read through public final fields.
 */
package app.editor;

// Each style carries a drawable resource id and a text size.
public enum FormatStyle {
    /**
     * Both heading levels share one icon value and differ only by text size, 12 against 9.
     */
    HEADING_LEVEL_2(2131231072, 12),
    HEADING_LEVEL_3(2131231072, 9),
    BOLD(2131231006, 12),
    ITALIC(2131231081, 12),
    UNDERLINE(2131231139, 12),
    STRIKETHROUGH(2131231128, 12),
    SPOILER(2131231054, 14),
    ALIGN_LEFT(2131230989, 12),
    ALIGN_CENTER(2131230988, 12),
    ALIGN_RIGHT(2131230990, 12),
    ORDER_LIST(2131231090, 12),
    BULLET_LIST(2131231089, 12),
    BLOCKQUOTE(2131231113, 13),
    HORIZONTAL_RULE(2131231096, 13),
    IMAGE(2131231078, 13);

    public final int iconRes;
    public final int textSize;

    /**
     * Runs once per constant when the enum loads.
     */
    FormatStyle(int iconRes, int textSize) {
        this.iconRes = iconRes;
        this.textSize = textSize;
    }
}
